/*
 * Drives the login screen between attachView and onDestroy. attachView sets up the view from
 * LoginConfig, then starts the account chooser or asks Smart Lock for saved credentials. Email
 * login opens a form. Sign-up first checks the accepted terms version and parks a
 * PendingRegistration until onAcceptResult. Facebook and Docomo results go through
 * LoginDataSource.continueSocialLogin, which either logs the user in or opens registration for
 * missing data. The interactor's pendingGoogleSignIn flag is set when Google sign-in starts and is
 * cleared on a Google error or on cancel.
 */
package app.codec;

import android.app.Activity;
import android.os.Bundle;

import com.dradatro.android.appcontextprovider.RtApplication;
import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.login.LoginContract;
import com.dradatro.android.login.registration.RegistrationData;
import com.dradatro.android.squats.lite.R;

/**
 * The login screen's presenter: the prompt, the sign-up (after the terms), the social logins and
 * what their results lead to.
 */
public class LoginPresenter extends LoginContract.Presenter {
    final LoginDataSource interactor;
    /** Set while a sign-up waits for the terms. */
    PendingRegistration pendingRegistration;
    private final LoginAnalytics analytics;

    public LoginPresenter(LoginDataSource interactor, LoginAnalytics analytics) {
        this.interactor = interactor;
        this.analytics = analytics;
    }

    @Override
    public void attachView(BaseView view) {
        super.attachView(view);
        // Hands the view to the interactor, whose retryPendingRequest calls it to restart Google
        // sign-in.
        interactor.view = getView();
        LoginConfig config = interactor.config;
        // Passes -1 for the two message resources, where onDocomoLoginError passes the Docomo
        // error title and message.
        getView().showHeader(config.headerImageRes, config.headerColorRes, config.logoMarginTopRes, -1, -1);
        getView().setLoginFormVisible(false);
        getView().setProgressVisible(false);
        getView().setSecondaryButtonVisible(config.registrationEnabled);
        getView().setFacebookButtonVisible(config.facebookEnabled);
        // A null asset skips the video; the default LoginConfig names one.
        if (config.videoBackgroundAsset != null) {
            getView().playVideoBackground(config.videoBackgroundAsset, config.backgroundRes);
        }
        // several accounts of the app on the device: the user picks one; else Smart Lock may know one
        if (interactor.hasSeveralAccounts()) {
            getView().startAccountChooser();
        } else {
            getView().requestSavedCredentials();
        }
    }

    public void onDestroy() {
        detachView();
    }

    public void onLoginClicked() {
        analytics.track("email");
        getView().showLoginForm();
    }

    public void onShowLoginForm() {
        getView().showLoginForm();
    }

    public void onBackPressed() {
        getView().hideLoginForm();
    }

    public void onSignupClicked() {
        analytics.track("signup");
        int accepted = LoginPreferences.getInstance().acceptedTermsVersion.get();
        // Example: with accepted 0 and termsVersion 1, the terms open with false; with accepted 1
        // and termsVersion 2, they open with true; with accepted 1 and termsVersion 1,
        // registration opens directly.
        if (accepted < interactor.config.termsVersion) {
            pendingRegistration = new PendingRegistration();
            getView().openTermsAcceptance(accepted > 0);
        } else {
            getView().openRegistrationFlow();
        }
    }

    public void onAcceptResult(boolean accepted) {
        if (accepted) {
            LoginPreferences.getInstance().acceptedTermsVersion.set(interactor.config.termsVersion);
            if (pendingRegistration != null) {
                getView().openRegistrationFlow();
            }
        }
        // Cleared on both outcomes, so a refusal drops the waiting sign-up, and an accept with
        // nothing waiting only stores the version.
        pendingRegistration = null;
    }

    /** The registration form registered and logged the user in. */
    public void onRegisterationRequested() {
        getView().saveCredential(UserSettings.get().email.get(), null);
    }

    /** The registration form completed a social account's data. */
    public void onRegistrationResult(RegistrationData data) {
        LoginDataSource.logIn(getView(), data);
    }

    public void onGoogleClicked() {
        analytics.track("google");
        // Set before sign-in starts, so saveState records it if the activity is recreated
        // meanwhile, and hasPendingRequest reports it.
        interactor.pendingGoogleSignIn = true;
        getView().showSpinner();
        getView().startGoogleSignIn();
    }

    public void onGoogleError(String message) {
        interactor.pendingGoogleSignIn = false;
        getView().hideSpinner();
        getView().showMessageDialog(R.string.login_error_google_title, R.string.login_error_google_message, message);
    }

    public void onSignInCancelled() {
        cancel();
    }

    public void cancel() {
        interactor.pendingGoogleSignIn = false;
        analytics.track("cancelled");
        getView().hideSpinner();
    }

    public void onSmartLockResolved() {
        getView().requestSavedCredentials();
    }

    public void onFacebookClicked(Activity activity) {
        analytics.track("facebook");
        getView().showSpinner();
        SharingManager.getInstance(activity).connect(activity, new SharingManager.Callback() {
            @Override
            public void onConnected(Bundle profile) {
                RegistrationData data = new RegistrationData();
                // Type 2 marks Facebook, which accountType maps to Facebook's Smart Lock account
                // type.
                data.type = 2;
                data.firstName = profile.getString("first_name");
                data.lastName = profile.getString("last_name");
                data.email = profile.getString("email");
                String gender = profile.getString("gender");
                // Facebook's male and female map to M and F; any other value, or none, leaves
                // gender null.
                data.gender = "male".equals(gender) ? "M" : "female".equals(gender) ? "F" : null;
                data.birthday = profile.containsKey("birthday") ? profile.getLong("birthday") : null;
                LoginDataSource.continueSocialLogin(getView(), data);
            }

            @Override
            public void onCancelled() {
                // Cancelling Facebook shares cancel with Google, so it also clears
                // pendingGoogleSignIn and tracks the cancelled event.
                cancel();
            }

            @Override
            public void onError(String message) {
                // A Facebook error hides the spinner and shows the message; unlike cancel, it
                // tracks no analytics event.
                getView().hideSpinner();
                getView().showMessageDialog(R.string.login_error_facebook_title, R.string.login_error_facebook_message,
                        message);
            }
        });
    }

    public void onDocomoLogin(DocomoAuth.Profile profile, String accessToken, String refreshToken) {
        RegistrationData data = new RegistrationData();
        data.type = 6;
        data.firstName = profile.firstName;
        data.lastName = profile.lastName;
        data.email = profile.email;
        data.gender = profile.gender;
        data.birthday = profile.birthday;
        // The Docomo access token is stored before continuing, whether the user logs in now or
        // first completes registration.
        UserSettings.get().accessToken.set(accessToken);
        LoginDataSource.continueSocialLogin(getView(), data);
    }

    public void onDocomoLoginError(int errorCode) {
        ErrorReporter.report(errorCode, "docomo");
        LoginConfig config = interactor.config;
        // Docomo errors are reported and then shown in the header with the Docomo title and
        // message, instead of in a dialog.
        getView().showHeader(config.headerImageRes, config.headerColorRes, config.logoMarginTopRes,
                R.string.login_error_docomo_title, R.string.login_error_docomo_message);
    }

    public void onRemindMeLater() {
        analytics.track("remind_me_later");
        // Marking the prompt as shown records that the user put it off, and the screen then
        // finishes with an OK result.
        LoginPreferences.setLoginPromptShown(RtApplication.getInstance(), true);
        getView().finishWithOk();
    }

    /** The background shows (the video started, or the static image replaced it). */
    public void onVideoStateChanged() {
        // Once the video plays or the static image replaces it, the spinner comes down.
        getView().hideSpinner();
    }
}
