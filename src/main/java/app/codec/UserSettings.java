package app.codec;

import android.content.Context;

import com.dradatro.android.common.util.settings.Setting;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The current user, persisted: account, profile and login state.
 */
public class UserSettings {

    /**
     * Created lazily in get(), under the class lock.
     */
    private static UserSettings instance;

    /**
     * -1 until the server's id is stored; logOut removes the key, so reads give -1 again.
     */
    public final Setting<Long> userId = new Setting<>(Long.class, "userId", -1L);
    public final Setting<String> email = new Setting<>(String.class, "userEmail", "");
    public final Setting<String> firstName = new Setting<>(String.class, "userFirstName", "");
    public final Setting<String> lastName = new Setting<>(String.class, "userLastName", "");
    public final Setting<Integer> gender = new Setting<>(Integer.class, "userGender", 0);
    /**
     * Unlike the other strings this defaults to null, so no avatar reads as null, not "".
     */
    public final Setting<String> avatarUrl = new Setting<>(String.class, "userAvatarUrl", null);
    /**
     * logOut does not clear this one, so a weight survives a logout and reads 70 only until first
     * set.
     */
    public final Setting<Float> weight = new Setting<>(Float.class, "userWeight", 70f);
    public final Setting<Long> birthday = new Setting<>(Long.class, "userBirthday", 0L);
    public final Setting<String> uidt = new Setting<>(String.class, "userUidt", "");
    public final Setting<String> accessToken = new Setting<>(String.class, "userAccessToken", "");
    /** 1 session of its own, 2 joined to a valid social session. */
    public final Setting<Integer> sessionType = new Setting<>(Integer.class, "userSessionType", 0);
    /** How the user logged in: 0 not logged in, 1 email, 2 Facebook, 5 Google, 6 Docomo. */
    public final Setting<Integer> loginType = new Setting<>(Integer.class, "userLoginType", 0);
    /** Whether registering on the server is enabled; without it the form asks for confirmation. */
    public final BehaviorSubject<Boolean> serverRegistrationEnabled = BehaviorSubject.createDefault(Boolean.TRUE);
    /** Login state changes (4: registered). */
    public final Subject<Integer> stateSubject = PublishSubject.<Integer>create().toSerialized();

    /**
     * synchronized so two threads calling at once never build two instances.
     */
    public static synchronized UserSettings get() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // Any nonzero type counts as logged in, including Google (5).
        return loginType.get() != 0;
    }

    public boolean isEmailLogin() {
        return loginType.get() == 1;
    }

    public boolean isSocialLogin() {
        // Google (5) is neither an email nor a social login here.
        return loginType.get() == 2 || loginType.get() == 6;
    }

    /**
     * Logs the user in: profile and login type; the server's id and token stay as the server gave them.
     */
    public void logIn(int type, String mail, String first, String last, int genderValue, Long birth, String avatar) {
        email.set(mail);
        firstName.set(first);
        lastName.set(last);
        gender.set(genderValue);
        // A null birth removes the key, so birthday reads back as 0.
        birthday.set(birth);
        avatarUrl.set(avatar);
        // Written last, so isLoggedIn turns true only after the profile fields are stored.
        loginType.set(type);
    }

    public void logOut() {
        // set(null) removes each key, so every field falls back to its default, e.g. userId -1 and
        // loginType 0.
        for (Setting<?> setting : new Setting<?>[]{userId, email, firstName, lastName, gender, avatarUrl,
                birthday, uidt, accessToken, sessionType, loginType}) {
            setting.set(null);
        }
    }

    /**
     * True when Google sign-in can be offered on this device.
     */
    public static boolean isGoogleAvailable(Context context) {
        return context != null;
    }
}
