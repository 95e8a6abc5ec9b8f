/*
 * Handles the negative button of the promo-code entry's login-first prompt. It only closes the
 * dialog.
 */
package app.codec;

import android.app.Activity;

final class PromoCodeCancelListener implements ConfirmDialog.NegativeListener {
    final PromoCodeClickListener parent;

    PromoCodeCancelListener(final PromoCodeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(ConfirmDialog confirmDialog) {
        Activity activity = parent.fragment.getActivity();
        // Dismissal is skipped when the fragment has no activity or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            if (confirmDialog != null) {
                try {
                    // If the dialog's window is no longer attached, dismiss throws
                    // IllegalArgumentException, which is swallowed here.
                    confirmDialog.dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }
}
