/*
 * Sends one user-registration request and, on success, stores the returned identity in the shared
 * settings before reporting back through the listener. The caller sets request, and optionally
 * avatarPath and listener, then calls sendRequest. A successful response fills the user id, uidt,
 * session type, email and access token, pushes state 4 to the settings' state stream, and starts
 * the avatar uploads. An error is mapped from its status code to a RegistrationResult and passed
 * to the listener together with the raw code.
 */
package app.codec;

import android.content.Context;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;

import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.webservice.Webservice;

import java.io.File;

public final class RegistrationHelper {
   public RegistrationHelper.RegistrationListener listener;
   final UserSettings session = UserSettings.get();
   public String avatarPath;
   Context context;
   public RegisterUserRequest request;

   public RegistrationHelper(Context context) {
      this.context = context;
   }

   public final void sendRequest() {
      // Fails fast, so a caller that forgot to set request gets an exception here before any
      // network call is made.
      if(this.request == null) {
         throw new IllegalArgumentException("registerUserRequest must not be null!");
      }
      Webservice.registerUser(this.request == null ? null : new RegisterRequestBody(this.request), new ResponseCallback() {
         @Override
         public final void onSuccess(int statusCode, Object response) {
            if(response instanceof RegisterUserResponse) {
               RegisterUserResponse userResponse = (RegisterUserResponse)response;
               RegistrationHelper.this.session.userId.set(Long.valueOf(userResponse.getUserId().longValue()));
               RegistrationHelper.this.session.uidt.set(userResponse.getUidt());
               String accessToken = userResponse.getAccessToken();
               // Session type 2 is stored when SharingManager reports a valid session, otherwise
               // 1.
               if(SharingManager.getInstance(RegistrationHelper.this.context).hasValidSession()) {
                  RegistrationHelper.this.session.sessionType.set(Integer.valueOf(2));
               } else {
                  RegistrationHelper.this.session.sessionType.set(Integer.valueOf(1));
               }
               RegistrationHelper.this.session.email.set(RegistrationHelper.this.request.getEmail());
               try {
                  // A failure to store the token is only tracked. The steps below still run, so
                  // the listener still gets onSuccess.
                  AccountHelper.getInstance(RegistrationHelper.this.context).setAccessToken(accessToken);
               } catch (Exception e) {
                  Analytics.trackError("sso_error", e);
               }
               RegistrationHelper.this.session.stateSubject.onNext(4);
               final RegistrationHelper helper = RegistrationHelper.this;
               if(helper.avatarPath != null) {
                  File avatarFile = new File(helper.avatarPath);
                  if(avatarFile.exists()) {
                     helper.session.avatarUrl.set("file:///" + helper.avatarPath);
                     AvatarUploader.upload(helper.context, avatarFile, null);
                  } else {
                     Logger.tag("RegistrationHelper").warn("File with avatar path '" + helper.avatarPath + "' does not exist");
                  }
               }

               // listener.onSuccess fires once this upload is over, whether it went through or
               // not: the user is registered. A response of another type leaves the listener
               // without any callback.
               new AvatarUploader().uploadAvatar(helper.context, new AvatarUploader.UploadCallback() {
                  @Override
                  public final void onUploaded(boolean uploaded) {
                     if(helper.listener != null) {
                        helper.listener.onSuccess();
                     }
                  }
               });
            }

         }

         @Override
         public final void onError(int statusCode, Exception exception, String message) {
            // Without a listener the error is dropped.
            if(RegistrationHelper.this.listener != null) {
               RegistrationResult result;
               // Webservice.NO_CONNECTION maps to NO_INTERNET and 460 maps to USER_ALREADY_EXISTS.
               // Any other code, such as 500, maps to SERVER_ERROR.
               switch(statusCode) {
               case Webservice.NO_CONNECTION:
                  result = RegistrationResult.NO_INTERNET;
                  break;
               case 460:
                  result = RegistrationResult.USER_ALREADY_EXISTS;
                  break;
               default:
                  result = RegistrationResult.SERVER_ERROR;
                  break;
               }

               RegistrationHelper.this.listener.onError(statusCode, result);
            }

         }
      });
   }

   /**
    * Receives the outcome of sendRequest. onError gets both the raw status code and its mapped
    * result.
    */
   public interface RegistrationListener {
      void onSuccess();

      void onError(int code, RegistrationResult result);
   }
}
