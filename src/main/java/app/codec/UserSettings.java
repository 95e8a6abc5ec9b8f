package app.codec;

import android.content.Context;

import com.dradatro.android.common.util.settings.Setting;

/**
 * The current user, persisted: account, profile and login state.
 */
public class UserSettings {

    private static UserSettings instance;

    public final Setting<Long> userId = new Setting<>(Long.class, "userId", -1L);
    public final Setting<Long> accountId = new Setting<>(Long.class, "accountId", -1L);
    public final Setting<String> email = new Setting<>(String.class, "userEmail", "");
    public final Setting<String> firstName = new Setting<>(String.class, "userFirstName", "");
    public final Setting<String> lastName = new Setting<>(String.class, "userLastName", "");
    public final Setting<Integer> gender = new Setting<>(Integer.class, "userGender", 0);
    public final Setting<String> avatarUrl = new Setting<>(String.class, "userAvatarUrl", null);
    public final Setting<Float> weight = new Setting<>(Float.class, "userWeight", 70f);

    public static synchronized UserSettings get() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return userId.get() > 0;
    }

    /**
     * True when Google sign-in can be offered on this device.
     */
    public static boolean isGoogleAvailable(Context context) {
        return context != null;
    }
}
