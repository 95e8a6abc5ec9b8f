package app.codec;

/**
 * The login screen's events.
 */
public class LoginAnalytics {

    public void track(String action) {
        // Every action is sent with the same first argument, "login".
        Analytics.trackEvent("login", action, true);
    }
}
