/*
 * Drives the registration form: it prefills the form on attach, validates input on submit, and
 * turns model results into view updates. attachView subscribes to the model's result stream, then
 * applies either the constructor-supplied data or the model's initial data. detachView disposes
 * that subscription, so it must follow an attach. validateAndRegister copies the form values into
 * the held data and flags each invalid field. It then shows a dialog, starts registration with a
 * progress indicator, or, for types 2 and 6, hands the data back to the view.
 */
package app.codec;

import com.dradatro.android.login.registration.RegistrationContract;
import com.dradatro.android.login.registration.RegistrationData;
import com.dradatro.android.squats.lite.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class RegistrationPresenter extends RegistrationContract.Presenter {
   private RegistrationContract.Interactor modelContract;
   private Disposable subscription;
   private RegistrationData data;

   @Override
   public final void attachView(BaseView view) {
      // Narrows the base view type and routes to the typed overload, which sets up the
      // subscription and the prefill.
      this.attachView((RegistrationContract.View)view);
   }

   public RegistrationPresenter(RegistrationContract.Interactor modelContract) {
      this.modelContract = modelContract;
      // Starts as type 1 data until attachView may replace it with prefill data.
      this.data = new RegistrationData();
      this.data.type = 1;
      // A register tracking event is posted on every construction, before any view is attached.
      modelContract.trackRegisterEvent();
   }

   /**
    * Replaces the held data, so later submissions keep its type and any fields that the form does
    * not overwrite.
    */
   private void applyRegistrationData(RegistrationData data) {
      this.data = data;
      // Types other than 2, 5 and 6 fill the form and lock gender and birthday only when they are
      // already valid.
      if(2 != data.type && 5 != data.type && 6 != data.type) {
         if(Validators.isValidGender(data.gender)) {
            this.getView().disableGenderInput();
         }

         if(Validators.isValidBirthday(data.birthday)) {
            this.getView().disableBirthdayInput();
         }

         this.getView().fillForm(data);
      } else {
         this.getView().fillForm(data);
         this.getView().hidePasswordInput();
         this.getView().lockPrefilledFields();
         if(Validators.isValidEmail(data.email)) {
            this.getView().disableEmailInput();
         } else {
            this.getView().enableEmailInput();
         }

         if(!Validators.isValidBirthday(data.birthday)) {
            this.getView().enableBirthdayInput();
         }

         if(!Validators.isValidGender(data.gender)) {
            this.getView().showGenderError(true);
         }
      }

   }

   /**
    * Writes into the held data rather than replacing it, so the prefill's type survives. For
    * example, a type 2 prefill skips the password check and ends in finishWithData.
    */
   public final void validateAndRegister(RegistrationData input) {
      this.data.firstName = input.firstName;
      this.data.lastName = input.lastName;
      this.data.email = input.email;
      this.data.password = input.password;
      this.data.birthday = input.birthday;
      this.data.gender = input.gender;
      this.data.avatarPath = input.avatarPath;
      if(this.data != null && this.data.type == 1) {
         this.modelContract.onBackClicked();
      }

      // Every check runs even after one fails, so each invalid field shows its error in one pass.
      boolean valid = true;
      if(!this.modelContract.isValidFirstName(this.data.firstName)) {
         this.getView().showFirstNameError(true);
         valid = false;
         this.modelContract.onSkipClicked();
      }

      if(!this.modelContract.isValidLastName(this.data.lastName)) {
         this.getView().showLastNameError(true);
         valid = false;
         this.modelContract.onSkipClicked();
      }

      if(!this.modelContract.isValidEmail(this.data.email)) {
         this.getView().showEmailError(true);
         valid = false;
         if(this.data.email != null && !this.data.email.isEmpty()) {
            this.modelContract.onSkipClicked();
         } else {
            this.modelContract.onSkipClicked();
         }
      }

      // Only type 1 data needs a valid password; other types skip this check.
      if(this.data.type == 1 && !this.modelContract.isValidPassword(this.data.password)) {
         this.getView().showPasswordError(true);
         valid = false;
         this.modelContract.onSkipClicked();
      }

      if(!this.modelContract.isValidGender(this.data.gender)) {
         this.getView().showGenderError(true);
         valid = false;
         this.modelContract.onSkipClicked();
      }

      if(!this.modelContract.isValidBirthday(this.data.birthday)) {
         this.getView().showBirthdayError(true);
         valid = false;
         if(this.data.birthday != null && this.data.birthday.longValue() != 0L) {
            this.modelContract.onSkipClicked();
         } else {
            this.modelContract.onSkipClicked();
         }
      }

      if(!valid) {
         this.getView().onValidationFailed();
      }

      if(valid) {
         // Types 2 and 6 hand the data back without registering. Any other type, including 5, must
         // first pass the network check. It then registers, or asks for confirmation when the
         // server flag is off.
         if(this.data.type != 6 && this.data.type != 2) {
            if(!this.modelContract.isNetworkAvailable()) {
               this.getView().showErrorDialog(R.string.login_error_no_connection_title, R.string.login_error_no_connection_message);
            } else if(!this.modelContract.isRegistrationEnabled()) {
               this.getView().showConfirmationDialog(true);
            } else {
               this.getView().showProgress(true);
               this.modelContract.register(this.data);
            }
         } else {
            this.getView().finishWithData(this.data);
         }
      }

   }

   public final void onNextClicked() {
      RegistrationFlow.next();
   }

   /**
    * Confirming registers with the held data; declining does nothing.
    */
   public final void onConfirmed(boolean confirmed) {
      if(confirmed) {
         this.getView().showProgress(true);
         this.modelContract.register(this.data);
      }

   }

   @Override
   public final void detachView() {
      // No results reach this presenter until attachView subscribes again.
      this.subscription.dispose();
   }

   public final void clearEmailError() {
      this.getView().showEmailError(false);
   }

   public final void clearFirstNameError() {
      this.getView().showFirstNameError(false);
   }

   public final void clearBirthdayError() {
      this.getView().showBirthdayError(false);
   }

   public final void clearGenderError() {
      this.getView().showGenderError(false);
   }

   public final void attachView(RegistrationContract.View view) {
      super.attachView(view);
      // The subscription lives from attachView until detachView, and results are handled on the
      // main thread.
      this.subscription = modelContract.getResults().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
         // SUCCEEDED passes email and password to the view and leaves the progress indicator as it
         // is. Each error case hides the indicator and shows a dialog.
         switch(result) {
         case SUCCEEDED:
            this.getView().onRegistrationSucceeded(this.data.email, this.data.password);
            if(this.data != null && this.data.type == 1) {
               this.modelContract.onBackClicked();
            }
            return;
         case USER_ALREADY_EXISTS:
            this.getView().showProgress(false);
            this.getView().showErrorDialog(R.string.registration_error_dradatro_server_generic_title, R.string.registration_error_user_already_exists);
            this.modelContract.onSkipClicked();
            return;
         case SERVER_ERROR:
            this.getView().showProgress(false);
            this.getView().showErrorDialog(R.string.registration_error_dradatro_server_generic_title, R.string.login_error_dradatro_server_generic_message);
            return;
         case NO_INTERNET:
            this.getView().showProgress(false);
            this.getView().showErrorDialog(R.string.login_error_no_connection_title, R.string.login_error_no_connection_message);
            break;
         default:
            break;
         }
      });
      // Both sources are read after subscribing. The constructor-supplied data wins over data
      // built from UserData, and with neither the form keeps the type 1 default.
      RegistrationData initialData = this.modelContract.getInitialData();
      RegistrationData registrationData = this.modelContract.getRegistrationData();
      if(registrationData != null) {
         this.applyRegistrationData(registrationData);
      } else if(initialData != null) {
         this.applyRegistrationData(initialData);
      }

   }
}
