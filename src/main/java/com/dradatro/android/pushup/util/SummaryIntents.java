/*
 * Builds the intent that opens SessionSummaryActivity, passing whether the session set a new
 * record as a boolean extra under EXTRA_NEW_RECORD.
 */
package com.dradatro.android.pushup.util;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.pushup.activities.SessionSummaryActivity;

/**
 * Opens the summary of the session just stored.
 */
public final class SummaryIntents {

    public static final String EXTRA_NEW_RECORD = "newRecord";

    private SummaryIntents() {
    }

    public static Intent create(Context context, boolean newRecord) {
        return new Intent(context, SessionSummaryActivity.class).putExtra(EXTRA_NEW_RECORD, newRecord);
    }
}
