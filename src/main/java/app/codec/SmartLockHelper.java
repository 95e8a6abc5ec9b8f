/*
 * Saves a credential through the Google Play services credentials client and reports the outcome
 * as CredentialEvent values on resultSubject. A successful save emits SAVE_CREDENTIAL_SUCCESS. A
 * resolvable failure launches the resolution with request code 1853 and emits nothing. Any other
 * failure, or a resolution that cannot be started, emits SAVE_CREDENTIAL_FAILED.
 */
package app.codec;

import android.content.Context;
import android.content.IntentSender;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public final class SmartLockHelper {
   public final String tag = "SmartlockHelper";
   public final int requestCode = 1853;
   /**
    * As a plain PublishSubject, it lets subscribers see only the events emitted after they
    * subscribe.
    */
   public final Subject<CredentialEvent> resultSubject;
   private CredentialsClient client;

   public SmartLockHelper(Context context) {
      CredentialsClient credentialsClient = Credentials.getClient(context);
      this.client = credentialsClient;
      PublishSubject<CredentialEvent> subject = PublishSubject.create();
      this.resultSubject = subject;
   }

   /**
    * The outcome arrives asynchronously through the task's completion listener, after this method
    * returns.
    */
   public final void saveCredential(final AppCompatActivity activity, Credential credentials) {
      this.client.save(credentials).addOnCompleteListener(new OnCompleteListener<Void>() {
         @Override
         public final void onComplete(Task<Void> task) {
            if(task.isSuccessful()) {
               Logger.forTag(SmartLockHelper.this.tag).info("Credentials saved: OK");
               SmartLockHelper.this.resultSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_SUCCESS));
               return;
            }
            Exception exception = task.getException();
            // Only a ResolvableApiException gets a resolution attempt. If starting the resolution
            // throws, the save is reported as failed.
            if(exception instanceof ResolvableApiException) {
               try {
                  ((ResolvableApiException)exception).startResolutionForResult(activity, SmartLockHelper.this.requestCode);
                  return;
               } catch (IntentSender.SendIntentException e) {
                  Log.e(SmartLockHelper.this.tag, "Failed to send resolution.", e);
                  SmartLockHelper.this.resultSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_FAILED));
                  return;
               }
            }
            SmartLockHelper.this.resultSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_FAILED));
         }
      });
   }
}
