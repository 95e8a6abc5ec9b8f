/*
 * Handles the positive button of the reset dialog. It resets the training plan, closes the dialog
 * and shows a long toast confirming the reset.
 */
package app.codec;

import android.app.Activity;
import android.widget.Toast;

import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.squats.lite.R;

final class ResetConfirmListener implements ConfirmDialog.PositiveListener {
    final ResetTrainingPlanClickListener parent;

    ResetConfirmListener(final ResetTrainingPlanClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm(ConfirmDialog confirmDialog) {
        // The reset runs first and unconditionally, so the plan is reset even when the activity is
        // finishing and the dismissal is skipped.
        TrainingPlanManager.getInstance(parent.fragment.getActivity()).resetTrainingPlan();
        Activity activity = parent.fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (confirmDialog != null) {
                // An IllegalArgumentException from a detached dialog window is ignored.
                try {
                    confirmDialog.dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // The toast is shown whether or not the dialog was dismissed.
        Toast.makeText(parent.fragment.getActivity(), R.string.toast_reset_training_plan,
                Toast.LENGTH_LONG).show();
    }
}
