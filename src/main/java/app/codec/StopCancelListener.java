/*
 * Cancelling the stop dialog resumes what onBackPressed paused: a running countdown is reset and
 * restarted, or a set with counted reps gets its 7-second timeout back; then the dialog is
 * dismissed while the activity is live.
 */
package app.codec;

final class StopCancelListener implements ConfirmDialog.NegativeListener
{
    final PushUpRecordActivity owner;

    StopCancelListener(final PushUpRecordActivity activity)
    {
        this.owner = activity;
    }

    @Override
    public final void onCancel(final ConfirmDialog dialog)
    {
        if (owner.isCountingDown)
        {
            owner.resetPauseTimer();
            owner.startRestTimer();
        }
        else if (owner.isSetActive() && owner.currentReps > 0)
        {
            // A set with counts gets back the timeout that onBackPressed removed.
            owner.timeoutHandler.sendEmptyMessageDelayed(0, 7000);
        }
        if (owner != null && !owner.isFinishing())
        {
            // dismiss the Dialog
            if (dialog != null)
            {
                // A dismiss that throws IllegalArgumentException is ignored.
                try
                {
                    dialog.dialog.dismiss();
                }
                catch (final IllegalArgumentException e)
                {
                }
            }
        }
    }
}
