package app.codec;

import android.content.Context;

import com.dradatro.android.common.util.settings.Setting;

/**
 * The login screen's own flags.
 */
public final class LoginPreferences {

    /**
     * Created lazily by getInstance and shared afterwards.
     */
    private static LoginPreferences instance;

    /** Set when a Smart Lock resolution seemed to kill the app; Smart Lock is no longer asked. */
    public final Setting<Boolean> smartLockIncompatibleAndDisabled =
            new Setting<>(Boolean.class, "smartLockIncompatibleAndDisabled", false);
    /** Whether the login prompt was shown (or put off with "remind me later"). */
    public final Setting<Boolean> loginPromptShown = new Setting<>(Boolean.class, "loginPromptShown", false);
    /** The version of the terms the user accepted, 0 for none. */
    public final Setting<Integer> acceptedTermsVersion = new Setting<>(Integer.class, "acceptedTermsVersion", 0);

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LoginPreferences getInstance() {
        if (instance == null) {
            instance = new LoginPreferences();
        }
        return instance;
    }

    public static void setLoginPromptShown(Context context, boolean shown) {
        getInstance().loginPromptShown.set(shown);
    }
}
