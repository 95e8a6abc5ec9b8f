package app.codec;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's language, country and region.
 */
public final class CountryUtils {

    private CountryUtils() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The time zone's region, e.g. Europe/Vienna.
     */
    public static String getRegion() {
        return TimeZone.getDefault().getID();
    }
}
