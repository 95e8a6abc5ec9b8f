package app.codec;

import com.dradatro.android.login.LoginContract;
import com.dradatro.android.squats.lite.R;

import io.reactivex.functions.Consumer;

/**
 * Shows how a Google sign-in ended: a signed-in user logs in (or completes the registration form
 * first), a cancel ends the request, an error or a missing network shows its dialog.
 */
final class SignInObserver implements Consumer<SignInEvent> {
    private final LoginContract.View view;

    SignInObserver(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void accept(SignInEvent event) {
        if (event.type == SignInEvent.Type.GOOGLE_SIGN_IN_SUCCESS) {
            // Relies on success events carrying a googleUser.
            LoginDataSource.continueSocialLogin(view, event.googleUser.toRegistrationData());
        } else if (event.type == SignInEvent.Type.USER_CANCELLED) {
            // A cancel shows no dialog.
            view.onResolutionFinished();
        } else {
            view.hideSpinner();
            if (event.type == SignInEvent.Type.NO_INTERNET) {
                view.showErrorDialog(R.string.login_error_no_connection_title, R.string.login_error_no_connection_message);
            } else {
                // Covers GOOGLE_SIGN_IN_ERROR; message may be null when the event was made without
                // one.
                view.showMessageDialog(R.string.login_error_google_title, R.string.login_error_google_message, event.message);
            }
        }
    }
}
