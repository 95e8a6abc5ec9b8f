package app.codec;

import android.app.Activity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The login screen's link to Google: Smart Lock requests and the sign-in, whose outcomes it
 * publishes on its two subjects.
 */
final class CredentialRetriever {
    /** Set where Google's services are not available: Smart Lock is not asked. */
    static boolean retrievalDisabled;

    final Activity activity;
    final GoogleApiClient googleApiClient;
    /**
     * Serialized so events may come from several threads. Published events reach only current
     * subscribers; earlier ones are lost.
     */
    final Subject<CredentialEvent> credentialSubject = PublishSubject.<CredentialEvent>create().toSerialized();
    final Subject<SignInEvent> signInSubject = PublishSubject.<SignInEvent>create().toSerialized();
    /** A Smart Lock request runs. */
    boolean isRequesting;
    /** A Smart Lock resolution screen is open. */
    boolean isResolving;
    /** Set when the request's answer is no longer wanted. */
    boolean aborted;

    CredentialRetriever(Activity activity) {
        this.activity = activity;
        // Static, so the value from the latest construction applies to all instances.
        retrievalDisabled = !UserSettings.isGoogleAvailable(activity);
        googleApiClient = new GoogleApiClient.Builder(activity).build();
        // Connects asynchronously; requests made before the connection completes cannot use it.
        googleApiClient.connect();
    }

    void onCredentialRetrieved(Credential credential) {
        // Cleared before publishing, so a subscriber may start a new request.
        isRequesting = false;
        credentialSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.RETRIEVE_CREDETIAL_SUCCESS,
                credential.getId(), credential.getId(), credential.getPassword()));
    }
}
