package app.codec;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.appcontextprovider.RtApplication;
import com.dradatro.android.login.LoginContract;
import com.dradatro.android.login.registration.RegistrationData;
import com.dradatro.android.webservice.Webservice;

/**
 * The login screen's interactor: its configuration, the request that waits, the Docomo login and
 * how a login is kept in the user settings.
 */
public class LoginDataSource {
    final LoginConfig config;
    final UserData userData;
    /**
     * Set by the presenter in attachView. It is null until then, so retryPendingRequest needs an
     * attached view.
     */
    LoginContract.View view;
    /** A Google sign-in was asked for and has not ended. */
    boolean pendingGoogleSignIn;

    public LoginDataSource(LoginConfig config, UserData userData) {
        this.config = config;
        this.userData = userData;
    }

    void saveState(Bundle outState) {
        // Saved with the instance state, so a Google sign-in that was started before the activity
        // was recreated can be retried.
        outState.putBoolean("pending_google_sign_in", pendingGoogleSignIn);
    }

    void restoreState(Bundle savedState) {
        // A missing key reads as false.
        pendingGoogleSignIn = savedState.getBoolean("pending_google_sign_in");
    }

    boolean hasPendingRequest() {
        return pendingGoogleSignIn;
    }

    void retryPendingRequest() {
        // A Google sign-in is the only request that can wait, so retrying simply starts it again.
        view.startGoogleSignIn();
    }

    void startDocomoLogin(Activity activity) {
        DocomoAuth.startLogin(activity);
    }

    boolean hasSeveralAccounts() {
        // The account chooser is used only with two or more accounts. Zero or one falls through to
        // Smart Lock.
        return AccountHelper.getInstance(RtApplication.getInstance()).getAccounts().length > 1;
    }

    /** A social account's user logs in, or first completes the registration form where data is missing. */
    static void continueSocialLogin(LoginContract.View view, RegistrationData data) {
        // All three values must be valid to skip the form. If any one is missing or invalid, the
        // registration form opens prefilled with data.
        if (Validators.isValidEmail(data.email) && Validators.isValidGender(data.gender)
                && Validators.isValidBirthday(data.birthday)) {
            logIn(view, data);
        } else {
            view.openRegistration(data);
        }
    }

    /** Keeps the user as logged in and offers the credential to Smart Lock. */
    static void logIn(LoginContract.View view, RegistrationData data) {
        UserSettings.get().logIn(data.type, data.email, data.firstName, data.lastName, gender(data.gender),
                data.birthday, data.avatarPath);
        view.saveCredential(data.email, accountType(data.type));
    }

    /** Keeps the user that the server logged in by email and password. */
    static void onServerLogin(Context context, String email, LoginUserResponse response) {
        UserSettings user = UserSettings.get();
        UserData data = response.getUserData();
        String avatarUrl = data.getAvatarUrl();
        // Login type 1 is email and password. An avatar URL with no colon is taken as relative and
        // gets the webservice base URL in front: "/a.png" with base "B" gives "B/a.png". Null
        // stays null.
        user.logIn(1, email, data.getFirstName(), data.getLastName(), gender(data.getGender()), data.getBirthday(),
                avatarUrl == null || avatarUrl.contains(":") ? avatarUrl : Webservice.baseUrl.get() + avatarUrl);
        user.userId.set(response.getUserId());
        user.uidt.set(response.getUidt());
        AccountHelper.getInstance(context).setAccessToken(response.getAccessToken());
    }

    /** 1 male, 2 female, 0 unknown. */
    static int gender(String gender) {
        // Only an exact "M" or "F" matches. Null, lowercase or any other value gives 0.
        return "M".equals(gender) ? 1 : "F".equals(gender) ? 2 : 0;
    }

    /** Smart Lock's account type of a login type; null for email and password. */
    static String accountType(int loginType) {
        // Types 2, 5 and 6 are the Facebook, Google and Docomo logins. Any other type, including 1
        // for email, gives null.
        switch (loginType) {
            case 2:
                return "https://www.facebook.com";
            case 5:
                return "https://accounts.google.com";
            case 6:
                return "https://www.nttdocomo.co.jp";
            default:
                return null;
        }
    }
}
