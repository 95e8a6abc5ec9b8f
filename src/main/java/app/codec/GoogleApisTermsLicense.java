package app.codec;

import com.dradatro.android.squats.lite.R;

/**
 * The Google sign-in services' terms, for the licenses dialog.
 */
public class GoogleApisTermsLicense extends TermsLicense {

    /**
     * Title, text resource and URL of the terms, in the order the parent constructor takes them.
     */
    public GoogleApisTermsLicense() {
        super("Google APIs Terms of Service", R.string.license_google_text, "https://developers.google.com/terms");
    }
}
