/*
 * Turns the result of a Smart Lock credential save into an event on the retriever's credential
 * subject. Success emits SAVE_CREDENTIAL_SUCCESS, a result that needs user confirmation starts
 * that screen, and anything else emits SAVE_CREDENTIAL_FAILED.
 */
package app.codec;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * How saving a credential to Smart Lock ended; a confirmation screen answers with request 1853.
 */
final class SaveCredentialCallback implements ResultCallback<Result> {
    private final CredentialRetriever retriever;
    private final Activity activity;

    SaveCredentialCallback(CredentialRetriever retriever, Activity activity) {
        this.retriever = retriever;
        this.activity = activity;
    }

    @Override
    public void onResult(Result result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            retriever.credentialSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_SUCCESS));
            return;
        }
        if (status.hasResolution()) {
            try {
                // The activity gets the outcome under request code 1853. isResolving is set only
                // after the start succeeds, and no event is sent yet.
                status.startResolutionForResult(activity, 1853);
                retriever.isResolving = true;
                return;
            } catch (IntentSender.SendIntentException e) {
                // If the resolution cannot be started, control falls through to the failure event
                // below.
                Logger.tag("GoogleSignInHelper").error(e, "STATUS: Failed to send resolution.");
            }
        }
        retriever.credentialSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_FAILED));
    }
}
