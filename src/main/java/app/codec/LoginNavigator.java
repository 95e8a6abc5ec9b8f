/*
 * Starts LoginActivity from the given activity, using the intent that LoginActivity.getStartIntent
 * builds.
 */
package app.codec;

import android.app.Activity;

/**
 * Opens the login screen.
 */
public class LoginNavigator {

    public void navigateToLogin(Activity activity) {
        activity.startActivity(LoginActivity.getStartIntent(activity));
    }
}
