/*
 * Asks for confirmation before resetting the training plan. It builds a two-button dialog with OK
 * wired to ResetConfirmListener and Cancel wired to ResetCancelListener. The dialog is shown only
 * when it was created and the activity is not finishing. The reset itself happens only in the
 * confirm listener.
 */
package app.codec;

import android.app.Activity;
import android.app.Dialog;
import android.preference.Preference;

import com.dradatro.android.squats.lite.R;

final class ResetTrainingPlanClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    ResetTrainingPlanClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        ConfirmDialog.PositiveListener positiveListener = new ResetConfirmListener(this);
        ConfirmDialog.NegativeListener negativeListener = new ResetCancelListener(this);

        Dialog dialog = ConfirmDialogs.createTwoButtonDialog(fragment.getActivity(), R.string.dialog_reset_training_plan_title,
                R.string.dialog_reset_training_plan_message, R.string.ok, positiveListener, R.string.cancel, negativeListener);
        Activity activity = fragment.getActivity();
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
        // True marks the click as handled whether or not the dialog appeared.
        return true;
    }
}
