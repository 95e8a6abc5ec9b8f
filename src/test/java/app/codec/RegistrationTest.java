/*
 * Robolectric tests for the sign-up form, FormController, against a StandInServer started fresh
 * for each test. The first test walks through the empty-form errors, a full sign-up with avatar
 * upload and login, a duplicate email, a server lost while the screen turns, and a server that
 * cannot be reached. The second covers a social-account form that finishes without the server, and
 * the confirmation asked when server registration is off. The third checks Validators directly,
 * and two helpers fill a valid form and check, then dismiss, the latest alert dialog.
 */
package app.codec;

import static app.codec.LoginTestSupport.idle;
import static app.codec.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import at.dradatro.server.StandInServer;

import com.dradatro.android.login.registration.RegistrationData;
import com.dradatro.android.squats.lite.R;
import com.dradatro.android.webservice.Webservice;

import java.io.File;
import java.nio.file.Files;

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

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.startServer();
        // Stores 1 as the accepted terms version before any screen is built.
        LoginPreferences.getInstance().acceptedTermsVersion.set(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signUpValidatesRegistersUploadsTheAvatarAndLogsIn() throws Exception {
        LoginActivity login = LoginTestSupport.openLogin().get();
        // The login form's secondary button starts the registration form for a result; the
        // captured intent builds the form, and its request code later hands the result back to the
        // login.
        login.binding.loginForm.secondaryButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        FormController form = Robolectric.buildActivity(FormController.class, started.intent).setup().get();
        FormController.Views views = form.views;

        // Submitting the untouched form must put an error on all six layouts before anything is
        // typed.
        views.nextButton.performClick();
        for (TextInputLayout layout : new TextInputLayout[]{views.firstNameLayout, views.lastNameLayout, views.emailLayout,
                views.passwordLayout, views.genderLayout, views.birthdayLayout}) {
            assertTrue(layout.isErrorEnabled());
        }
        // typing clears the field's own error only
        views.emailInput.setText("fay@example.com");
        assertFalse(views.emailLayout.isErrorEnabled());
        assertTrue(views.firstNameLayout.isErrorEnabled());
        views.firstNameInput.setText("Fay");
        assertFalse(views.firstNameLayout.isErrorEnabled());
        assertTrue(views.lastNameLayout.isErrorEnabled());
        views.genderGroup.check(R.id.registration_gender_female);
        assertFalse(views.genderLayout.isErrorEnabled());
        assertTrue(views.passwordLayout.isErrorEnabled());
        views.birthdayInput.setText("1990-01-01");
        assertFalse(views.birthdayLayout.isErrorEnabled());
        assertTrue(views.passwordLayout.isErrorEnabled());
        views.lastNameInput.setText("Lee");
        views.passwordInput.setText("secret3");

        // A three-byte temp file serves as the picked avatar; its length is what the server is
        // later checked to hold.
        File image = File.createTempFile("avatar", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Request code 7 with a file URI is the result the form takes as the chosen image.
        form.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        views.nextButton.performClick();
        // Sign-up, avatar upload and login all run through the web service, so the test polls
        // until the form finishes itself.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(3, server.users.getAvatar("fay@example.com").length);
        assertTrue(UserSettings.get().isEmailLogin());
        assertEquals("Lee", UserSettings.get().lastName.get());
        // The female choice made above is stored as 2.
        assertEquals(2, (int) UserSettings.get().gender.get());
        assertTrue(UserSettings.get().avatarUrl.get().startsWith("http://localhost:"));

        // Passing RESULT_OK back with the original request code makes the login screen finish with
        // RESULT_OK as well.
        login.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        idle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // the same email again: 460
        FormController again = fillValid(Robolectric.buildActivity(FormController.class).setup().get(), "fay@example.com");
        again.views.nextButton.performClick();
        // The progress dialog shown during the request is itself an AlertDialog, so the wait ends
        // once the latest dialog is something else.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertDialog(R.string.registration_error_user_already_exists);

        // the server takes the sign-up, then can't be reached while the screen turns: the avatar upload
        // fails, and the turned screen goes on to the login, whose failure it shows
        StandInServer gone = StandInServer.start(0);
        gone.stop();
        ActivityController<FormController> turning = Robolectric.buildActivity(FormController.class).setup();
        fillValid(turning.get(), "ivy@example.com").onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        turning.get().views.nextButton.performClick();
        Webservice.baseUrl.set("http://localhost:" + gone.getPort() + "/");
        // recreate destroys and rebuilds the form mid-request; the generic server message shows
        // that the rebuilt screen still goes on to the login.
        turning.recreate();
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertDialog(R.string.login_error_dradatro_server_generic_message);

        // The base URL still points at the stopped server, so this sign-up fails at the connection
        // itself and shows the no-connection message instead.
        FormController offline = fillValid(Robolectric.buildActivity(FormController.class).setup().get(), "gus@example.com");
        offline.views.nextButton.performClick();
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertDialog(R.string.login_error_no_connection_message);
    }

    @Test
    public void socialAccountCompletesTheFormWithoutTheServerAndDisabledRegistrationAsks() {
        RegistrationData data = new RegistrationData();
        // With type 2 the form is expected to hide the password and lock the prefilled email and
        // first name.
        data.type = 2;
        data.firstName = "Hal";
        data.email = "hal@example.com";
        FormController form = Robolectric.buildActivity(FormController.class,
                new Intent().putExtra("registration_data_extra", data)).setup().get();
        FormController.Views views = form.views;
        assertEquals(View.GONE, views.passwordLayout.getVisibility());
        assertFalse(views.emailInput.isEnabled());
        assertFalse(views.firstNameInput.isEnabled());
        // The social data has no gender, so its error shows at once.
        assertTrue(views.genderLayout.isErrorEnabled());

        views.lastNameInput.setText("Berg");
        views.genderGroup.check(R.id.registration_gender_male);
        views.birthdayInput.setText("1985-06-30");
        views.nextButton.performClick();
        // No server call is made: the click finishes the form at once and returns the completed
        // RegistrationData under the same extra key.
        assertTrue(form.isFinishing());
        RegistrationData completed = shadowOf(form).getResultIntent().getParcelableExtra("registration_data_extra");
        assertEquals(2, completed.type);
        assertEquals("M", completed.gender);
        assertEquals("Berg", completed.lastName);

        // Pushing false makes the form ask for confirmation instead of registering; true is pushed
        // again at the end so the setting is back on afterwards.
        UserSettings.get().serverRegistrationEnabled.onNext(false);
        FormController confirm = fillValid(Robolectric.buildActivity(FormController.class).setup().get(), "ida@example.com");
        confirm.views.nextButton.performClick();
        assertDialog(R.string.registration_confirm_message);
        UserSettings.get().serverRegistrationEnabled.onNext(true);
    }

    @Test
    public void validators() {
        // Surrounding spaces are accepted, but text made only of spaces is not.
        assertTrue(Validators.isValid(" Jo "));
        assertFalse(Validators.isValid("   "));
        assertTrue(Validators.isValidEmail("jo@example.com"));
        assertFalse(Validators.isValidEmail("jo@"));
        assertFalse(Validators.isValidEmail(null));
        // Six characters pass and five do not.
        assertTrue(Validators.isValidPassword("123456"));
        assertFalse(Validators.isValidPassword("12345"));
        assertTrue(Validators.isValidGender("F"));
        assertFalse(Validators.isValidGender("x"));
        assertTrue(Validators.isValidBirthday(631152000000L));
        // Zero is rejected, and so are a time one day after now and a large negative time.
        assertFalse(Validators.isValidBirthday(0L));
        assertFalse(Validators.isValidBirthday(System.currentTimeMillis() + 86400000L));
        assertFalse(Validators.isValidBirthday(-2300000000000L));
        assertTrue(Validators.isMetricCountry("AT"));
        assertFalse(Validators.isMetricCountry("US"));
    }

    /**
     * Fills every field with values the validators accept, the birthday being 29 February of a
     * leap year; the caller picks the email so a form can target a new or an existing user.
     */
    private static FormController fillValid(FormController form, String email) {
        form.views.firstNameInput.setText("Jo");
        form.views.lastNameInput.setText("Doe");
        form.views.emailInput.setText(email);
        form.views.passwordInput.setText("secret4");
        form.views.genderGroup.check(R.id.registration_gender_male);
        form.views.birthdayInput.setText("1980-02-29");
        return form;
    }

    private static void assertDialog(int messageRes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Compares the shown text with the string resource, then dismisses the dialog so the next
        // lookup cannot find it again.
        assertEquals(RuntimeEnvironment.getApplication().getString(messageRes), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }
}
