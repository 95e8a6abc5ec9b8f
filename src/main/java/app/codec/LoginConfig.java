package app.codec;

import com.dradatro.android.squats.lite.R;

/**
 * The login screen's configuration, given by the Application.
 */
public class LoginConfig {
    /**
     * These are defaults. The Application may change any of them before the login screen reads
     * them.
     */
    public int headerImageRes = R.drawable.login_logo;
    public int headerColorRes = R.color.login_logo_tint;
    public int logoMarginTopRes = R.fraction.login_logo_margin_top;
    /** The background video in the assets; no video ships, so the static background shows. */
    public String videoBackgroundAsset = "login_background.mp4";
    public int backgroundRes = R.drawable.login_background;
    /**
     * False hides the sign-up button. facebookEnabled does the same for the Facebook button.
     */
    public boolean registrationEnabled = true;
    public boolean facebookEnabled = true;
    /** The version of the terms a sign-up accepts. */
    public int termsVersion = 1;
}
