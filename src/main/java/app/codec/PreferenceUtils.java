package app.codec;

import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import java.lang.reflect.Method;

/**
 * Helpers for the framework's preference classes.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * The root group of the manager's preferences (its screen, which the framework keeps hidden).
     */
    public static PreferenceGroup asGroup(PreferenceManager preferenceManager) {
        try {
            // getDeclaredMethod finds the non-public method, but only if PreferenceManager itself
            // declares it.
            Method method = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            // Needed because the method is not public.
            method.setAccessible(true);
            return (PreferenceGroup) method.invoke(preferenceManager);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed method surfaces as an unchecked failure.
            throw new IllegalStateException(e);
        }
    }
}
