/*
 * Test helpers for the login and registration tests. startServer launches a StandInServer and
 * points Webservice.baseUrl at it, so it must run before any client call. openLogin reaches
 * LoginActivity from the main screen the way the app does. idle and waitFor drive the Robolectric
 * main looper so web service answers get delivered, and register uses them to block until the
 * server has taken a new user.
 */
package app.codec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import at.dradatro.server.StandInServer;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.pushup.activities.MainActivity;
import com.dradatro.android.webservice.Webservice;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The server stand-in on a free port, and the login screen opened the program's way. */
final class LoginTestSupport {
    private LoginTestSupport() {
    }

    static StandInServer startServer() throws Exception {
        // Port 0 lets the system pick a free port; getPort returns the real one, which is why the
        // base URL is built only after start.
        StandInServer server = StandInServer.start(0);
        Webservice.baseUrl.set("http://localhost:" + server.getPort() + "/");
        return server;
    }

    /** Opens LoginActivity through LoginNavigator from the main screen. */
    static ActivityController<LoginActivity> openLogin() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The navigator only starts an intent on the main activity; the login is then built from
        // that captured intent, so it sees the same extras a real start would carry.
        new LoginNavigator().navigateToLogin(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Advancing the paused main looper by two seconds runs posted and delayed tasks, including
        // callbacks the web service has queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets the web service's answers in until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds of wall time plus the
        // looper idling, before the final assert decides.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A user registered on the server by the app's client. */
    static void register(String email, String password, String firstName) throws Exception {
        RegisterUserRequest request = new RegisterUserRequest();
        request.setEmail(email);
        request.setPassword(password);
        UserData user = new UserData();
        user.setFirstName(firstName);
        user.setLastName("Tester");
        user.setGender("F");
        request.setUserData(user);
        // A one-element array lets the anonymous callback set the flag that the lambda in waitFor
        // reads.
        boolean[] done = {false};
        Webservice.registerUser(new RegisterRequestBody(request), new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                done[0] = true;
            }

            @Override
            public void onError(int statusCode, Exception exception, String message) {
                // Throwing from the callback fails the test on any error status.
                throw new AssertionError(statusCode + " " + message);
            }
        });
        waitFor(() -> done[0]);
    }
}
