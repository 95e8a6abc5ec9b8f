package app.codec;

import android.view.View;

/**
 * After the login form slid out: the prompt again.
 */
final class HideFormEndAction implements Runnable {
    private final LoginActivity activity;

    HideFormEndAction(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the hidden form takes no layout space.
        activity.binding.formContainer.setVisibility(View.GONE);
        activity.setLoginFormVisible(false);
    }
}
