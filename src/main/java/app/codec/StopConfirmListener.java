/*
 * Confirming the stop dialog dismisses it while the activity is live, ignoring an
 * IllegalArgumentException from dismiss, and then calls saveAndExit to close any open set and
 * finish the activity.
 */
package app.codec;

final class StopConfirmListener implements ConfirmDialog.PositiveListener
{
    final PushUpRecordActivity owner;

    StopConfirmListener(final PushUpRecordActivity activity)
    {
        this.owner = activity;
    }

    @Override
    public final void onConfirm(final ConfirmDialog dialog)
    {
        if (owner != null && !owner.isFinishing())
        {
            //  dismiss the Dialog
            if (dialog != null)
            {
                try
                {
                    dialog.dialog.dismiss();
                }
                catch (final IllegalArgumentException e)
                {
                }
            }
        }
        owner.saveAndExit();
    }
}
