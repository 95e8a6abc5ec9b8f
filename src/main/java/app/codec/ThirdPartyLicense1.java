package app.codec;

import android.content.Context;

import com.dradatro.android.squats.lite.R;

import de.psdev.licensesdialog.licenses.License;

/**
 * The Google sign-in services' terms, for the licenses dialog.
 */
public class ThirdPartyLicense1 extends License {

    @Override
    public String getName() {
        return "Google APIs Terms of Service";
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return context.getString(R.string.license_google_text);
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
        return "https://developers.google.com/terms";
    }
}
