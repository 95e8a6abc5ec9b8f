package app.codec;

import android.util.Patterns;

/**
 * The registration form's rules.
 */
public final class Validators {
    /** 1900-01-01. */
    private static final long EARLIEST_BIRTHDAY = -2208988800000L;

    private Validators() {
    }

    /** Not empty and not only blanks. */
    public static boolean isValid(String value) {
        // Null and "   " are both refused.
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** At least six characters. */
    public static boolean isValidPassword(String password) {
        // Counts UTF-16 chars, not code points.
        return password != null && password.length() >= 6;
    }

    public static boolean isValidGender(String gender) {
        // Case-sensitive: "m" is refused, and so is null.
        return "M".equals(gender) || "F".equals(gender);
    }

    /** Set (0 counts as not set), not before 1900 and not in the future. */
    public static boolean isValidBirthday(Long birthday) {
        // Null is checked before the comparisons, which unbox and would throw on null. 0 is
        // refused though it lies after 1900.
        return birthday != null && birthday != 0L && birthday >= EARLIEST_BIRTHDAY
                && birthday <= System.currentTimeMillis();
    }

    /** All countries but the US, Liberia and Myanmar measure in metric units. */
    public static boolean isMetricCountry(String countryCode) {
        // A null code counts as metric, since each equalsIgnoreCase(null) is false.
        return !"US".equalsIgnoreCase(countryCode) && !"LR".equalsIgnoreCase(countryCode)
                && !"MM".equalsIgnoreCase(countryCode);
    }
}
