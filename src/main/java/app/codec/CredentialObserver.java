package app.codec;

import com.dradatro.android.login.LoginContract;

import io.reactivex.functions.Consumer;

/**
 * Smart Lock's answers: a retrieved credential fills the login form; once the logged-in user's
 * credential was offered (saved or not), the screen is done.
 */
final class CredentialObserver implements Consumer<CredentialEvent> {
    private final LoginContract.View view;

    CredentialObserver(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void accept(CredentialEvent event) {
        // Only a retrieved credential fills the form. Events not listed here are ignored.
        if (event.type == CredentialEvent.CredentialEventType.RETRIEVE_CREDETIAL_SUCCESS) {
            view.prefillCredentials(event.email, event.password);
        } else if (event.type == CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_SUCCESS
                || event.type == CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_FAILED
                || event.type == CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_FAILED_CLIENT_NOT_CONNECTED) {
            // All three save outcomes end the screen, so a failed or unconnected save never holds
            // up the login.
            view.finishWithOk();
        }
    }
}
