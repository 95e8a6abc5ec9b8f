/*
 * Builds a registration request from form data and reports its outcome as a stream of
 * RegistrationResult values. register turns RegistrationData into UserData, taking locale,
 * country, unit and time zone from the device. It wraps that with email and password and hands it
 * to a fresh RegistrationHelper, with this model as the listener. The helper's callbacks push
 * SUCCEEDED or the mapped error into resultSubject, which getResults exposes. The model also
 * answers the validation, network and prefill queries of the interactor contract.
 */
package app.codec;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.appcontextprovider.RtApplication;
import com.dradatro.android.login.registration.RegistrationContract;
import com.dradatro.android.login.registration.RegistrationData;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public final class RegistrationModel implements RegistrationContract.Interactor, RegistrationHelper.RegistrationListener {
   private Application application;
   private final UserData userData;
   private final RegistrationData initialData;
   /**
    * Serialized so that onNext calls arriving from callback threads are delivered one at a time.
    * As a PublishSubject, it drops any result emitted before someone subscribes.
    */
   private Subject<RegistrationResult> resultSubject = PublishSubject.<RegistrationResult>create().toSerialized();
   private RegisterUserRequest registerRequest;
   /**
    * Kept so that onSuccess can read the type of the data registered most recently.
    */
   private RegistrationData lastData;

   public RegistrationModel(RegistrationData data, UserData userData) {
      this.application = RtApplication.getInstance();
      this.initialData = data;
      this.userData = userData;
   }

   @Override
   public final void register(RegistrationData data) {
      // The birthday is shifted by the default time zone's offset
      Long birthday = data.birthday != null
            ? Long.valueOf(data.birthday.longValue() + TimeZone.getDefault().getOffset(data.birthday.longValue())) : null;
      String countryCode = LocaleUtils.getCountryCode(this.application);
      UserData user = new UserData();
      user.setFirstName(data.firstName);
      user.setLastName(data.lastName);
      user.setGender(data.gender);
      user.setAvatarUrl(data.avatarPath);
      user.setBirthday(birthday);
      user.setLocale(Locale.getDefault().toString());
      user.setCountryCode(countryCode);
      // The unit is 0 for a country that Validators counts as metric, and 1 for any other.
      user.setUnit((byte)(Validators.isMetricCountry(countryCode) ? 0 : 1));
      user.setAcquisitionSource(AcquisitionTracker.getAcquisitionSource());
      // The terms flag is set to true on every request built here.
      user.setAgbAccepted(Boolean.TRUE);
      user.setTimeZone(TimeZone.getDefault().getID());
      RegisterUserRequest request = new RegisterUserRequest();
      request.setEmail(data.email);
      request.setPassword(data.password);
      request.setUserData(user);
      this.registerRequest = request;
      this.lastData = data;
      // Each call builds a new helper. A second call made before the first finishes replaces
      // registerRequest and lastData, so onSuccess reads the newer type.
      RegistrationHelper helper = new RegistrationHelper(this.application);
      helper.avatarPath = data.avatarPath;
      helper.request = this.registerRequest;
      helper.listener = this;
      helper.sendRequest();
   }

   @Override
   public final boolean isValidFirstName(String firstName) {
      return Validators.isValid(firstName);
   }

   @Override
   public final boolean isValidLastName(String lastName) {
      return Validators.isValid(lastName);
   }

   @Override
   public final boolean isValidEmail(CharSequence email) {
      return Validators.isValidEmail(email);
   }

   @Override
   public final boolean isValidPassword(String password) {
      return Validators.isValidPassword(password);
   }

   @Override
   public final boolean isValidGender(String gender) {
      return Validators.isValidGender(gender);
   }

   @Override
   public final boolean isValidBirthday(Long birthday) {
      return Validators.isValidBirthday(birthday);
   }

   @Override
   public final Observable<RegistrationResult> getResults() {
      return this.resultSubject.hide();
   }

   @Override
   public final boolean isNetworkAvailable() {
      // A network that is only connecting counts as available. No active network gives false.
      NetworkInfo activeNetworkInfo = ((ConnectivityManager)RtApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
   }

   @Override
   public final void trackRegisterEvent() {
      EventBus.getDefault().post(new TrackingEvent("register"));
   }

   @Override
   public final RegistrationData getInitialData() {
      // Prefills from the supplied UserData, tagged as type 1. Without UserData it returns null.
      if(this.userData != null) {
         RegistrationData data = RegistrationData.fromUserData(this.userData);
         data.type = 1;
         return data;
      }
      return null;
   }

   @Override
   public final RegistrationData getRegistrationData() {
      // Returns the constructor's data unchanged. The presenter prefers it over getInitialData.
      return this.initialData;
   }

   @Override
   public final boolean isRegistrationEnabled() {
      // Reads the server flag from the shared settings on every call.
      return UserSettings.get().serverRegistrationEnabled.getValue().booleanValue();
   }

   /**
    * Both click hooks do nothing, so the presenter's calls to them have no effect with this model.
    */
   @Override
   public final void onSkipClicked() {
   }

   @Override
   public final void onBackClicked() {
   }

   @Override
   public final void onSuccess() {
      // The registration's type is the user's login type.
      UserSettings.get().loginType.set(this.lastData.type);
      Analytics.trackEvent("registration", "User", true);
      this.resultSubject.onNext(RegistrationResult.SUCCEEDED);
   }

   @Override
   public final void onError(int code, RegistrationResult result) {
      // Reports the raw code first, then forwards the mapped result unchanged to subscribers.
      ErrorReporter.report(code, "dradatro");
      this.resultSubject.onNext(result);
   }
}
