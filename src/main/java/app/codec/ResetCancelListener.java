/*
 * Handles the negative button of the reset dialog. It closes the dialog and leaves the training
 * plan untouched.
 */
package app.codec;

import android.app.Activity;

final class ResetCancelListener implements ConfirmDialog.NegativeListener {
    final ResetTrainingPlanClickListener parent;

    ResetCancelListener(final ResetTrainingPlanClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(ConfirmDialog confirmDialog) {
        Activity activity = parent.fragment.getActivity();
        // Dismissal is skipped when the fragment has no activity or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            if (confirmDialog != null) {
                try {
                    // An IllegalArgumentException from a detached dialog window is ignored.
                    confirmDialog.dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }
}
