package com.dradatro.android.common.facebook;

import android.content.Context;

import com.dradatro.android.squats.lite.R;

import de.psdev.licensesdialog.licenses.License;

/**
 * The Facebook SDK's licence, for the licenses dialog.
 */
public class FacebookLicense extends License {

    @Override
    public String getName() {
        return "Facebook Platform License";
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return context.getString(R.string.license_facebook_text);
    }

    @Override
    public String readFullTextFromResources(Context context) {
        return readSummaryTextFromResources(context);
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getUrl() {
        return "https://developers.facebook.com/terms";
    }
}
