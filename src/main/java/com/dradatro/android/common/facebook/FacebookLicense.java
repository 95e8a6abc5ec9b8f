package com.dradatro.android.common.facebook;

import com.dradatro.android.squats.lite.R;

import app.codec.TermsLicense;

/**
 * The Facebook SDK's licence, for the licenses dialog.
 */
public class FacebookLicense extends TermsLicense {

    public FacebookLicense() {
        // Title, licence text resource and terms address, passed to TermsLicense.
        super("Facebook Platform License", R.string.license_facebook_text, "https://developers.facebook.com/terms");
    }
}
