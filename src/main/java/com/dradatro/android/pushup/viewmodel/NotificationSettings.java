package com.dradatro.android.pushup.viewmodel;

import com.dradatro.android.common.util.CalendarConverter;
import com.dradatro.android.common.util.settings.Setting;

import java.util.Calendar;

/**
 * Groups the persisted reminder options; each Setting is stored under the key constant declared
 * next to it.
 */
public class NotificationSettings {

    /**
     * Key for {@link #notificationEnabled}
     */
    public static final String KEY_NOTIFICATION_ENABLED = "NotificationEnabled";

    /**
     * Key for {@link #notificationTime}
     */
    public static final String KEY_NOTIFICATION_TIME = "NotificationTime";

    /**
     * Key for {@link #notificationVibration}
     */
    public static final String KEY_NOTIFICATION_VIBRATION = "NotificationVibration";

    /**
     * Key for {@link #notificationCalendarEntry}
     */
    public static final String KEY_NOTIFICATION_CALENDAR_ENTRY = "NotificationCalendarEntry";

    /**
     * Key for {@link NotificationSettings}
     */
    public static final String KEY_NOTIFICATION = "Notification";


    /**
     * True to show a notification
     */
    public Setting<Boolean> notificationEnabled = new Setting<>(Boolean.class, KEY_NOTIFICATION_ENABLED, false);

    /**
     * The time to show the notification
     */
    public Setting<Calendar> notificationTime = new Setting<>(Calendar.class, KEY_NOTIFICATION_TIME, Calendar.getInstance(), new CalendarConverter());

    /**
     * True to vibrate the device on notification
     */
    public Setting<Boolean> notificationVibration = new Setting<>(Boolean.class, KEY_NOTIFICATION_VIBRATION, true);

    /**
     * True to create a calendar entry
     */
    public Setting<Boolean> notificationCalendarEntry = new Setting<>(Boolean.class, KEY_NOTIFICATION_CALENDAR_ENTRY, false);

}
