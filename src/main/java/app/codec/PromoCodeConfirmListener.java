/*
 * Handles the positive button of the login-first prompt. It closes the prompt, opens the login
 * screen and records that the login prompt was shown.
 */
package app.codec;

import android.app.Activity;

final class PromoCodeConfirmListener implements ConfirmDialog.PositiveListener {
    final PromoCodeClickListener parent;

    PromoCodeConfirmListener(final PromoCodeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm(ConfirmDialog confirmDialog) {
        Activity activity = parent.fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (confirmDialog != null) {
                try {
                    // If the dialog's window is no longer attached, dismiss throws
                    // IllegalArgumentException, which is ignored.
                    confirmDialog.dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // Navigation runs even when the dismissal was skipped.
        new LoginNavigator().navigateToLogin(parent.fragment.getActivity());
        // Stored as true here, whereas LoginClickListener stores false.
        LoginPreferences.setLoginPromptShown(parent.fragment.getActivity(), true);
    }
}
