package app.codec;

import android.content.Context;

import com.dradatro.android.squats.lite.R;

import de.psdev.licensesdialog.licenses.License;

/**
 * The partner (MyFitnessPal) API's terms, for the licenses dialog.
 */
public class ThirdPartyLicense4 extends License {

    @Override
    public String getName() {
        return "MyFitnessPal API Terms";
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return context.getString(R.string.license_myfitnesspal_text);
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
        return "https://www.myfitnesspal.com/api";
    }
}
