/*
 * License for the licenses dialog built from a name, a string resource and a URL. Summary and full
 * text are the same resource string, and the version is always empty.
 */
package app.codec;

import android.content.Context;

import de.psdev.licensesdialog.licenses.License;

/**
 * A licence whose text is one string resource, for the licenses dialog.
 */
public class TermsLicense extends License {

    private final String name;
    private final int textRes;
    private final String url;

    public TermsLicense(String name, int textRes, String url) {
        this.name = name;
        this.textRes = textRes;
        this.url = url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return context.getString(textRes);
    }

    @Override
    public String readFullTextFromResources(Context context) {
        // The full text reuses the summary, so both views show the one resource.
        return readSummaryTextFromResources(context);
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getUrl() {
        return url;
    }
}
