/*
 * Three-part contract for the registration form. The Interactor validates each field, registers,
 * and publishes results as an Observable; the View shows per-field errors, progress and dialogs;
 * the Presenter sits between them. Each isValid check on the interactor has a matching show…Error
 * on the view, and onValidationFailed reports on the form as a whole.
 */
package com.dradatro.android.login.registration;

import app.codec.BasePresenter;
import app.codec.BaseView;
import app.codec.RegistrationResult;

import io.reactivex.Observable;

/**
 * The registration form: its view, its presenter and the interactor behind it.
 */
public interface RegistrationContract {

    interface View extends BaseView {
        void fillForm(RegistrationData data);

        void hidePasswordInput();

        void lockPrefilledFields();

        void enableEmailInput();

        void disableEmailInput();

        void enableBirthdayInput();

        void disableBirthdayInput();

        void disableGenderInput();

        void showFirstNameError(boolean show);

        void showLastNameError(boolean show);

        void showEmailError(boolean show);

        void showPasswordError(boolean show);

        void showGenderError(boolean show);

        void showBirthdayError(boolean show);

        void onValidationFailed();

        void showProgress(boolean show);

        void showErrorDialog(int titleRes, int messageRes);

        void showConfirmationDialog(boolean cancelable);

        void finishWithData(RegistrationData data);

        /** password is null for a registration without one (a social account's). */
        void onRegistrationSucceeded(String email, String password);
    }

    interface Interactor {
        void register(RegistrationData data);

        boolean isValidFirstName(String firstName);

        boolean isValidLastName(String lastName);

        boolean isValidEmail(CharSequence email);

        boolean isValidPassword(String password);

        boolean isValidGender(String gender);

        boolean isValidBirthday(Long birthday);

        /**
         * Outcomes of register arrive on this stream rather than as a return value, so the
         * presenter must subscribe to see them.
         */
        Observable<RegistrationResult> getResults();

        boolean isNetworkAvailable();

        void trackRegisterEvent();

        RegistrationData getInitialData();

        RegistrationData getRegistrationData();

        boolean isRegistrationEnabled();

        void onSkipClicked();

        void onBackClicked();
    }

    abstract class Presenter extends BasePresenter {
        /**
         * Same cast as in the login contract: the attached view must implement
         * RegistrationContract.View, or getView throws ClassCastException.
         */
        public View getView() {
            return (View) view();
        }
    }
}
