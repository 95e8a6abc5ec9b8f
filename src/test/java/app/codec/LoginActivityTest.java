/*
 * Robolectric tests of LoginActivity's flows: email login, Smart Lock, Google, Facebook and Docomo
 * sign-in, the terms screen, the legal notice, remind later, the account chooser, and results that
 * arrive before the presenter exists. Screens the activity starts are not run; the test reads the
 * started intent and its request code, then feeds a result back through onActivityResult with that
 * code. Asynchronous work is awaited through LoginTestSupport's waitFor and idle, and outcomes are
 * checked through UserSettings, view visibility and the latest alert dialog.
 */
package app.codec;

import static app.codec.LoginTestSupport.idle;
import static app.codec.LoginTestSupport.openLogin;
import static app.codec.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import at.dradatro.server.StandInServer;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.login.registration.RegistrationData;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dradatro.android.squats.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /** 1990-01-01. */
    private static final long BIRTHDAY = 631152000000L;
    /**
     * Started fresh for each test and stopped after it; a test that replaces the server must store
     * the new one here so tearDown stops that one.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void promptOpensWithStaticBackgroundAndSmartLockCredentialLogsIn() throws Exception {
        // The account is registered before the credential is saved and the screen opens, so the
        // automatic login has an account to match.
        LoginTestSupport.register("anna@example.com", "secret1", "Anna");
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        Auth.CredentialsApi.save(client, new Credential.Builder("anna@example.com").setPassword("secret1").build());

        LoginActivity activity = openLogin().get();

        LoginLayoutBinding binding = activity.binding;
        assertEquals(View.VISIBLE, binding.loginForm.loginButton.getVisibility());
        assertEquals(View.VISIBLE, binding.loginForm.secondaryButton.getVisibility());
        assertEquals(View.VISIBLE, binding.loginForm.googleButton.getVisibility());
        assertEquals(View.VISIBLE, binding.loginForm.facebookButton.getVisibility());
        assertEquals(View.VISIBLE, binding.remindLaterButton.getVisibility());
        // The screen is expected to show a still header image with the video background gone.
        assertEquals(View.GONE, binding.videoBackground.getVisibility());
        assertNotNull(binding.headerImage.getDrawable());
        // Smart Lock's credential fills the form, which logs in with it
        assertEquals("anna@example.com", activity.loginFragment.binding.emailInput.getText().toString());
        // Login answers asynchronously, so the test polls until the activity finishes before
        // checking the result code and stored user.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserSettings.get().isLoggedIn());
        assertEquals("Anna", UserSettings.get().firstName.get());
    }

    @Test
    public void emailLoginLogsInOffersTheCredentialAndShowsErrors() throws Exception {
        LoginTestSupport.register("ben@example.com", "secret2", "Ben");
        ActivityController<LoginActivity> controller = openLogin();
        LoginActivity activity = controller.get();
        activity.binding.loginForm.loginButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.binding.formPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.formContainer.getVisibility());

        // back leaves the form first
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.binding.formPanel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.binding.loginForm.loginButton.performClick();
        idle();

        LoginFragment.Binding form = activity.loginFragment.binding;
        form.emailInput.setText("ben@example.com");
        // A wrong password must show the wrong-credentials dialog and leave the user logged out.
        form.passwordInput.setText("wrong!");
        form.submitButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertDialog(R.string.login_error_wrong_credentials_title);
        assertFalse(UserSettings.get().isLoggedIn());

        // With the server gone no status is read, so the request fails as no connection; the wait
        // is on loggingIn because getLatestAlertDialog can still return the dialog dismissed
        // above.
        server.stop();
        form.passwordInput.setText("secret2");
        form.submitButton.performClick();
        waitFor(() -> !activity.loginFragment.presenter.loggingIn);
        assertDialog(R.string.login_error_no_connection_title);

        // A new server is started into the field for tearDown, and Ben is registered on it again
        // before the retry.
        server = LoginTestSupport.startServer();
        LoginTestSupport.register("ben@example.com", "secret2", "Ben");
        form.submitButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserSettings.get().isEmailLogin());
        assertEquals("Ben", UserSettings.get().firstName.get());
        assertEquals("ben@example.com", UserSettings.get().email.get());
        // After a successful email login the stored token must be non-empty.
        assertFalse(UserSettings.get().accessToken.get().isEmpty());
        // offered to Smart Lock: the stand-in keeps it
        assertEquals("ben@example.com", activity.getSharedPreferences("gms-credentials", 0).getString("id", null));
    }

    @Test
    public void googleSignInLogsInAfterTheFormAndReportsCancelErrorAndNoNetwork() {
        LoginActivity activity = openLogin().get();
        View google = activity.binding.loginForm.googleButton;

        google.performClick();
        // The Google button starts an activity for result with request code 1851 and shows the
        // loading overlay until a result arrives.
        assertEquals(1851, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(View.VISIBLE, activity.binding.loadingOverlay.getVisibility());
        activity.onActivityResult(1851, Activity.RESULT_CANCELED, null);
        // A cancelled result must hide the overlay without showing a dialog.
        assertEquals(View.GONE, activity.binding.loadingOverlay.getVisibility());

        google.performClick();
        // An OK result carrying statusCode 8 and no account data must end in the Google error
        // dialog.
        activity.onActivityResult(1851, Activity.RESULT_OK, new Intent().putExtra("statusCode", 8));
        assertDialog(R.string.login_error_google_title);

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network the click must show the no-connection dialog; the saved network
        // info is put back afterwards so the next sign-in can proceed.
        network.setActiveNetworkInfo(null);
        google.performClick();
        assertDialog(R.string.login_error_no_connection_title);
        network.setActiveNetworkInfo(connected);

        google.performClick();
        activity.onActivityResult(1851, Activity.RESULT_OK, new Intent().putExtra("id", "g-1")
                .putExtra("email", "cara@example.com").putExtra("givenName", "Cara").putExtra("familyName", "Gray"));
        // Google tells no gender or birthday: the registration form asks for them
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FormController.class.getName(), form.intent.getComponent().getClassName());
        RegistrationData data = form.intent.getParcelableExtra("registration_data_extra");
        // The form receives login type 5 and the given name; the test fills gender and birthday
        // and returns the data as the form would.
        assertEquals(5, data.type);
        assertEquals("Cara", data.firstName);
        data.gender = "F";
        data.birthday = BIRTHDAY;
        // Returned under the form's own request code; idle lets the queued work run before the
        // finished state and stored login type are checked.
        activity.onActivityResult(form.requestCode, Activity.RESULT_OK, new Intent().putExtra("registration_data_extra", data));
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(5, (int) UserSettings.get().loginType.get());
        assertEquals("cara@example.com", UserSettings.get().email.get());
    }

    @Test
    public void facebookAndDocomoLogInThroughTheirLoginScreens() {
        LoginActivity activity = openLogin().get();
        activity.binding.loginForm.facebookButton.performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled Facebook result must hide the overlay and leave SharingManager disconnected.
        activity.onActivityResult(facebook.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.binding.loadingOverlay.getVisibility());
        assertFalse(SharingManager.getInstance(activity).isConnected());

        activity.binding.loginForm.facebookButton.performClick();
        // The profile's gender "male" is expected stored as 1, and the login type as 2.
        activity.onActivityResult(facebook.requestCode, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb")
                .putExtra("first_name", "Dan").putExtra("last_name", "Fox").putExtra("email", "dan@example.com")
                .putExtra("gender", "male").putExtra("birthday", BIRTHDAY));
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(SharingManager.getInstance(activity).isConnected());
        assertEquals(2, (int) UserSettings.get().loginType.get());
        assertEquals(1, (int) UserSettings.get().gender.get());
        // Logging out of SharingManager must also log the user out of UserSettings.
        SharingManager.getInstance(activity).logout();
        assertFalse(UserSettings.get().isLoggedIn());

        // A new activity is opened because the previous one is finishing.
        activity = openLogin().get();
        activity.onDocomoClicked(null);
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Result code 2 with an errorCode shows the inline error layout with the Docomo title, not
        // a dialog.
        activity.onActivityResult(101, 2, new Intent().putExtra("errorCode", 7));
        assertEquals(View.VISIBLE, activity.binding.errorLayout.getVisibility());
        assertEquals(activity.getString(R.string.login_error_docomo_title), activity.binding.errorTitle.getText().toString());

        DocomoAuth.Profile profile = new DocomoAuth.Profile();
        profile.firstName = "Emi";
        profile.lastName = "Sato";
        profile.email = "emi@example.jp";
        profile.gender = "F";
        profile.birthday = BIRTHDAY;
        // Result code 1 with a profile and both tokens must log in with login type 6.
        activity.onActivityResult(101, 1, new Intent().putExtra("docomoProfile", profile)
                .putExtra("accessToken", "a").putExtra("refreshToken", "r"));
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(6, (int) UserSettings.get().loginType.get());
    }

    @Test
    public void termsLegalNoticeAndRemindMeLater() {
        LoginActivity activity = openLogin().get();
        activity.binding.legalNotice.performClick();
        // The legal notice opens as a dialog titled with the legal notice string.
        assertDialog(R.string.login_legal_notice_title);

        activity.binding.loginForm.secondaryButton.performClick();
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-up button first starts the terms screen with request code 98; TermsActivity is
        // built from that intent only to check which result each of its buttons sets.
        assertEquals(98, terms.requestCode);
        TermsActivity termsActivity = Robolectric.buildActivity(TermsActivity.class, terms.intent).setup().get();
        termsActivity.findViewById(R.id.login_terms_decline).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(termsActivity).getResultCode());
        // The decline result is fed back by hand; no registration form under request code 11 may
        // follow.
        activity.onActivityResult(98, Activity.RESULT_CANCELED, null);
        assertNotEquals(11, startedRequestCode(activity));

        activity.binding.loginForm.secondaryButton.performClick();
        termsActivity = Robolectric.buildActivity(TermsActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        termsActivity.findViewById(R.id.login_terms_accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(termsActivity).getResultCode());
        // Acceptance must start FormController under request code 11.
        activity.onActivityResult(98, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult registration = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, registration.requestCode);
        assertEquals(FormController.class.getName(), registration.intent.getComponent().getClassName());
        // accepted once: the next sign-up opens the form at once
        activity.binding.loginForm.secondaryButton.performClick();
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        activity.binding.remindLaterButton.performClick();
        // Remind later must record that the prompt was shown and close the screen.
        assertTrue(LoginPreferences.getInstance().loginPromptShown.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void severalAccountsOpenTheAccountChooser() {
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        // Two accounts of the app's type make the screen start AccountPickerActivity as soon as it
        // opens.
        accountManager.addAccountExplicitly(new Account("a@example.com", AccountHelper.ACCOUNT_TYPE), null, null);
        accountManager.addAccountExplicitly(new Account("b@example.com", AccountHelper.ACCOUNT_TYPE), null, null);
        LoginActivity activity = openLogin().get();

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountPickerActivity.class.getName(), chooser.intent.getComponent().getClassName());
        AccountPickerActivity picker = Robolectric.buildActivity(AccountPickerActivity.class, chooser.intent).setup().get();
        // Clicking position 1 picks the second account, which AccountHelper must then return.
        shadowOf(picker.getListView()).performItemClick(1);
        assertEquals("b@example.com", AccountHelper.getInstance(picker).findAccount().name);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void resultsBeforeThePresenterAreReplayedAfterRecreation() {
        ActivityController<LoginActivity> first = openLogin();
        // Recreated first so the clicks below go to the recreated instance; they leave a pending
        // terms request and a started Google sign-in.
        first.recreate();
        idle();
        first.get().binding.loginForm.secondaryButton.performClick();
        assertEquals(98, startedRequestCode(first.get()));
        first.get().binding.loginForm.googleButton.performClick();
        Bundle state = new Bundle();
        // The saved bundle carries that pending state into the next instance.
        first.saveInstanceState(state).pause().stop().destroy();

        // the recreated screen gets the terms', Docomo's and the cancelled sign-in's results before its presenter exists
        ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class).create(state);
        // Only create has run, so the presenter does not exist yet and the three results below
        // must be held, not acted on.
        LoginActivity activity = second.get();
        activity.onActivityResult(33, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(98, Activity.RESULT_OK, null);
        activity.onActivityResult(101, 2, new Intent().putExtra("errorCode", 3));
        // Nothing may start before resume, since the held results are only replayed once the
        // presenter exists.
        assertNotEquals(11, startedRequestCode(activity));

        // start and resume create the presenter, which must then replay the held results, as
        // checked below.
        second.start().resume();
        idle();
        // the sign-up that waited for the terms goes on, and the Docomo error shows
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(View.VISIBLE, activity.binding.errorLayout.getVisibility());
        // the sign-in no longer waits: Smart Lock's resolution asks for credentials, not for Google again
        activity.onActivityResult(23423, Activity.RESULT_OK, null);
        assertNotEquals(1851, startedRequestCode(activity));
    }

    /** The request code of the activity started last, -1 for none. */
    private static int startedRequestCode(Activity activity) {
        // getNextStartedActivityForResult removes the entry it returns, so each call consumes one
        // started activity and the next check sees the one after.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? -1 : started.requestCode;
    }

    private static void assertDialog(int titleRes) {
        // Checks the most recent dialog is showing with the given title, then dismisses it so it
        // does not stay open behind the next checks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(titleRes), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
    }
}
