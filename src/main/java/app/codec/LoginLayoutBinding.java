/*
 * Looks up every view of the login layout once, in the constructor, and groups the prompt's
 * buttons and progress views into LoginForm. setActivity then routes their clicks to
 * LoginActivity. The class also tracks whether the error panel shows: setErrorVisible stores a
 * flag alongside the panel's visibility, so getErrorVisible reads the flag instead of asking the
 * view. Hiding the panel sets the header image back to full opacity after HeaderImageAnimation has
 * dimmed it.
 */
package app.codec;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.squats.lite.R;

/**
 * The views of activity_login, and its buttons wired to the login screen.
 */
final class LoginLayoutBinding {
    final HeaderImageView headerImage;
    final VideoBackgroundView videoBackground;
    final ImageView logo;
    final TextView titleView;
    final LinearLayout errorLayout;
    final TextView errorTitle;
    final TextView errorMessage;
    final LoginForm loginForm;
    final View promptPanel;
    final View remindLaterButton;
    final View legalNotice;
    final RevealOverlayView revealOverlay;
    final View formPanel;
    final FrameLayout formContainer;
    final View loadingOverlay;
    /**
     * Mirrors errorLayout's visibility and changes only through setErrorVisible; it is false until
     * the first call.
     */
    private boolean errorVisible;

    LoginLayoutBinding(View root) {
        headerImage = root.findViewById(R.id.login_header_image);
        videoBackground = root.findViewById(R.id.login_video_background);
        logo = root.findViewById(R.id.login_logo);
        titleView = root.findViewById(R.id.login_title);
        errorLayout = root.findViewById(R.id.login_error_layout);
        errorTitle = root.findViewById(R.id.login_error_title);
        errorMessage = root.findViewById(R.id.login_error_message);
        loginForm = new LoginForm(root);
        promptPanel = root.findViewById(R.id.login_prompt_panel);
        remindLaterButton = root.findViewById(R.id.login_remind_later_button);
        legalNotice = root.findViewById(R.id.login_legal_notice);
        revealOverlay = root.findViewById(R.id.login_reveal_overlay);
        formPanel = root.findViewById(R.id.login_form_panel);
        formContainer = root.findViewById(R.id.login_form_container);
        loadingOverlay = root.findViewById(R.id.login_loading_overlay);
    }

    /**
     * Must be called after construction; until then none of the buttons has a click listener.
     */
    void setActivity(LoginActivity activity) {
        loginForm.loginButton.setOnClickListener(activity::onLoginClicked);
        loginForm.secondaryButton.setOnClickListener(activity::onSignupClicked);
        loginForm.googleButton.setOnClickListener(activity::onGoogleClicked);
        loginForm.facebookButton.setOnClickListener(activity::onFacebookClicked);
        loginForm.docomoButton.setOnClickListener(activity::onDocomoClicked);
        // Docomo IDs are Japanese
        loginForm.docomoButton.setVisibility("JP".equals(LocaleUtils.getCountryCode(activity)) ? View.VISIBLE : View.GONE);
        remindLaterButton.setOnClickListener(activity::onRemindMeLaterClicked);
        // The legal notice ignores the clicked view, so a lambda is used here instead of a method
        // reference.
        legalNotice.setOnClickListener(view -> activity.showLegalNotice());
    }

    boolean getErrorVisible() {
        return errorVisible;
    }

    void setErrorVisible(boolean visible) {
        errorVisible = visible;
        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Only hiding the panel resets the alpha; showing it leaves the dimming to
        // HeaderImageAnimation, which runs separately.
        if (!visible) {
            headerImage.setAlpha(1f);
        }
    }

    /** The prompt's buttons and progress, and the container of the login form. */
    static final class LoginForm {
        final View progressBar;
        final View progressLabel;
        final View loginButton;
        final View secondaryButton;
        final View googleButton;
        final View facebookButton;
        final View docomoButton;
        final View fragmentContainer;

        LoginForm(View root) {
            progressBar = root.findViewById(R.id.login_progress);
            progressLabel = root.findViewById(R.id.login_progress_label);
            loginButton = root.findViewById(R.id.login_button);
            secondaryButton = root.findViewById(R.id.login_signup_button);
            googleButton = root.findViewById(R.id.login_google_button);
            facebookButton = root.findViewById(R.id.login_facebook_button);
            docomoButton = root.findViewById(R.id.login_docomo_button);
            fragmentContainer = root.findViewById(R.id.login_fragment_container);
        }
    }
}
