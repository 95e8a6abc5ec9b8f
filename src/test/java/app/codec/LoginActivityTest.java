package app.codec;

import static app.codec.LoginTestSupport.idle;
import static app.codec.LoginTestSupport.openLogin;
import static app.codec.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import at.dradatro.server.StandInServer;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
        assertEquals(View.GONE, binding.videoBackground.getVisibility());
        assertNotNull(binding.headerImage.getDrawable());
        // Smart Lock's credential fills the form, which logs in with it
        assertEquals("anna@example.com", activity.loginFragment.binding.emailInput.getText().toString());
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserSettings.get().isLoggedIn());
        assertEquals("Anna", UserSettings.get().firstName.get());
    }
}
