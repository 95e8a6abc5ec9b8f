/*
 * Contract between the login screen's presenter and its view. The presenter drives the view only
 * through these calls: progress, the form, dialogs, navigation to registration or terms, Smart
 * Lock credentials, Google sign-in and the background video.
 */
package com.dradatro.android.login;

import android.content.Intent;

import com.dradatro.android.login.registration.RegistrationData;

import app.codec.BasePresenter;
import app.codec.BaseView;

/**
 * The login screen: what its presenter asks of the view.
 */
public interface LoginContract {

    interface View extends BaseView {
        void setProgressVisible(boolean visible);

        void setSecondaryButtonVisible(boolean visible);

        void setFacebookButtonVisible(boolean visible);

        void finishWithOk();

        void setLoginFormVisible(boolean visible);

        void startAccountChooser();

        void showSpinner();

        void hideSpinner();

        /** errorTitleRes and errorMessageRes -1: no error. */
        void showHeader(int headerImageRes, int headerColorRes, int marginTopRes, int errorTitleRes, int errorMessageRes);

        void showLoginForm();

        void hideLoginForm();

        void prefillCredentials(String email, String smartLockPassword);

        void showErrorDialog(int titleRes, int messageRes);

        /**
         * formatArgs fill the message string's placeholders; passing none is allowed.
         */
        void showMessageDialog(int titleRes, int messageRes, String... formatArgs);

        void openRegistration(RegistrationData data);

        void openRegistrationFlow();

        void openTermsAcceptance(boolean isNewVersion);

        /** Offers the logged-in user's credential to Smart Lock; accountType null for email and password. */
        void saveCredential(String email, String accountType);

        void requestSavedCredentials();

        void startGoogleSignIn();

        void launchSignInIntent(Intent intent);

        void playVideoBackground(String assetName, int noVideoRes);

        void startVideoBackground();

        void showLegalNotice();

        void onResolutionFinished();
    }

    abstract class Presenter extends BasePresenter {
        /**
         * Casts whatever the base presenter holds as its view. The attached view must implement
         * LoginContract.View, or a ClassCastException follows; a null view gives null.
         */
        public View getView() {
            return (View) view();
        }
    }
}
