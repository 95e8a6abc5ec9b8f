/*
 * Returns the country of the first locale in the resources' configuration, such as JP on a
 * Japanese device.
 */
package app.codec;

import android.content.Context;

/**
 * The device's country.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
