package app.codec;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts the login screen asks for.
 */
public final class CountryUtils {
    private CountryUtils() {
    }

    /** A screen at least 600 dp wide on its shortest side. */
    public static boolean isTablet(Context context) {
        // 600 dp is the threshold: 411 dp is not a tablet, 800 dp is.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The device's language, country and region (its time zone, e.g. Europe/Vienna), for the feedback mail. */
    public static String getLanguage() {
        // The language code of the default locale; empty when the locale has none.
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        // The country code of the default locale; empty when the locale has none.
        return Locale.getDefault().getCountry();
    }

    public static String getRegion() {
        return TimeZone.getDefault().getID();
    }
}
