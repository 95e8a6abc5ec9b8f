/*
 * Handles the result of a credential request on behalf of a CredentialRetriever, reading and
 * writing its aborted, isResolving, activity and credentialSubject state. An aborted retriever
 * gets RETRIEVE_CREDETIAL_ABORTED whatever the result was. Success hands the credential to
 * onCredentialRetrieved. Any other status is resolved, reported as no internet, or only logged.
 */
package app.codec;

import android.content.Context;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class SmartLockResultCallback implements ResultCallback {
   private final CredentialRetriever retriever;

   public SmartLockResultCallback(CredentialRetriever retriever) {
      this.retriever = retriever;
   }

   @Override
   public final void onResult(Result result) {
      // The cast requires a credential request result; any other Result type throws
      // ClassCastException.
      CredentialRequestResult requestResult = (CredentialRequestResult)result;
      if(retriever.aborted) {
         retriever.credentialSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.RETRIEVE_CREDETIAL_ABORTED));
         return;
      }
      Status status = requestResult.getStatus();
      if(status.isSuccess()) {
         retriever.onCredentialRetrieved(requestResult.getCredential());
         return;
      }
      // 6: resolution required, 7: network error, 4: sign-in required
      if(status.getStatusCode() == 6) {
         // isResolving blocks a second resolution while one is open. It is set only after
         // startResolutionForResult succeeds with request code 1852; a failed launch is only
         // logged.
         if(!retriever.isResolving) {
            if(status.hasResolution()) {
               try {
                  status.startResolutionForResult(retriever.activity, 1852);
                  retriever.isResolving = true;
                  return;
               } catch (IntentSender.SendIntentException e) {
                  Logger.tag("GoogleSignInHelper").error(e, "STATUS: Failed to send resolution.");
                  return;
               }
            }

            Logger.tag("GoogleSignInHelper").warn("Could Not Resolve Error. STATUS: FAIL");
         }
         return;
      }
      // For code 7, an event is emitted only when no network is active or connecting. With a
      // network present, nothing is emitted or logged.
      if(status.getStatusCode() == 7) {
         NetworkInfo activeNetworkInfo = ((ConnectivityManager)retriever.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
         boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
         if(!connected) {
            retriever.credentialSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.RETRIEVE_CREDETIAL_NO_INTERNET));
            return;
         }
      } else {
         String reason;
         if(status.getStatusCode() == 4) {
            reason = "SIGN IN REQUIRED (Smart Lock does not have saved accounts)";
         } else {
            reason = "";
         }

         // Any other code is only logged, and only code 4 gets a reason text. For example, code 16
         // logs "Unhandled status code: 16 > ".
         Logger.tag("GoogleSignInHelper").debug("Unhandled status code: " + status.getStatusCode() + " > " + reason);
      }
   }
}
