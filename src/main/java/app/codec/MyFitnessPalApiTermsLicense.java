package app.codec;

import com.dradatro.android.squats.lite.R;

/**
 * The partner (MyFitnessPal) API's terms, for the licenses dialog.
 */
public class MyFitnessPalApiTermsLicense extends TermsLicense {

    public MyFitnessPalApiTermsLicense() {
        // The text comes from the string resource; the URL points to the terms page.
        super("MyFitnessPal API Terms", R.string.license_myfitnesspal_text, "https://www.myfitnesspal.com/api");
    }
}
