/*
 * Round-trips a Calendar through its epoch milliseconds, e.g. 86400000 becomes "86400000" and
 * back. The time zone is not stored, so fromString gives a Calendar in the default zone.
 */
package com.dradatro.android.common.util;

import com.dradatro.android.common.util.settings.Setting;

import java.util.Calendar;

/**
 * Stores a Calendar as its time in milliseconds.
 */
public class CalendarConverter implements Setting.Converter<Calendar> {

    @Override
    public String toString(Calendar value) {
        return String.valueOf(value.getTimeInMillis());
    }

    @Override
    public Calendar fromString(String value) {
        Calendar calendar = Calendar.getInstance();
        // Long.parseLong throws NumberFormatException on a non-numeric or null string.
        calendar.setTimeInMillis(Long.parseLong(value));
        return calendar;
    }
}
