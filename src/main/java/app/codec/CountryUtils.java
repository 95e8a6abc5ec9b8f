package app.codec;

import android.content.Context;

/**
 * Device facts the login screen asks for.
 */
public final class CountryUtils {
    private CountryUtils() {
    }

    /** A screen at least 600 dp wide on its shortest side. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
