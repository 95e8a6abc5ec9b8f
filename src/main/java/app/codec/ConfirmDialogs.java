/*
 * Builds dialogs from resource ids or strings. A two-button confirm dialog can't be cancelled, so
 * only its buttons close it. An info dialog has one button, which dismisses it by default. Each
 * builder wraps the dialog in a ConfirmDialog that the button lambdas capture. That is how a
 * listener gets the dialog to dismiss. show and dismiss skip the work for a finishing activity.
 */
package app.codec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the app's confirmation and info dialogs; the caller shows them. Each button hands the
 * dialog to its listener, which dismisses it.
 */
public final class ConfirmDialogs {

    /**
     * Dismisses the dialog.
     */
    public static class DismissListener implements ConfirmDialog.PositiveListener {
        @Override
        public void onConfirm(ConfirmDialog confirmDialog) {
            confirmDialog.dialog.dismiss();
        }
    }

    private ConfirmDialogs() {
    }

    /**
     * Resolves each resource id to a string through the activity and delegates to the String
     * overload of createTwoButtonDialog.
     */
    public static Dialog create(Activity activity, int titleRes, int messageRes, int positiveRes,
                                ConfirmDialog.PositiveListener positiveListener, int negativeRes,
                                ConfirmDialog.NegativeListener negativeListener) {
        return createTwoButtonDialog(activity, activity.getString(titleRes), activity.getString(messageRes),
                activity.getString(positiveRes), positiveListener, activity.getString(negativeRes), negativeListener);
    }

    /**
     * Same as create. It is the int-based name for callers that use the createTwoButtonDialog
     * naming.
     */
    public static Dialog createTwoButtonDialog(Activity activity, int titleRes, int messageRes, int positiveRes,
                                               ConfirmDialog.PositiveListener positiveListener, int negativeRes,
                                               ConfirmDialog.NegativeListener negativeListener) {
        return create(activity, titleRes, messageRes, positiveRes, positiveListener, negativeRes, negativeListener);
    }

    public static Dialog createTwoButtonDialog(Activity activity, String title, String message, String positive,
                                               final ConfirmDialog.PositiveListener positiveListener, String negative,
                                               final ConfirmDialog.NegativeListener negativeListener) {
        // A null activity yields a null dialog. show accepts that and does nothing.
        if (activity == null) {
            return null;
        }
        // The holder exists before the builder runs, so the button lambdas can capture it. They
        // read its dialog field only on a click, which is after the field has been assigned.
        final ConfirmDialog confirmDialog = new ConfirmDialog();
        // Not cancelable: back and outside taps don't close it, so every close goes through a
        // listener.
        confirmDialog.dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> positiveListener.onConfirm(confirmDialog))
                .setNegativeButton(negative, (dialog, which) -> negativeListener.onCancel(confirmDialog))
                .create();
        return confirmDialog.dialog;
    }

    public static Dialog createInfoDialog(Activity activity, int titleRes, int messageRes, int buttonRes) {
        // The one button uses a DismissListener, so a tap closes the dialog.
        return createInfoDialog(activity, activity.getString(titleRes), activity.getString(messageRes),
                activity.getString(buttonRes), new DismissListener());
    }

    public static Dialog createInfoDialog(Activity activity, String title, String message, String button,
                                          final ConfirmDialog.PositiveListener listener) {
        if (activity == null) {
            return null;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog();
        // Unlike the two-button dialog, this one keeps the builder's default cancelable setting.
        confirmDialog.dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> listener.onConfirm(confirmDialog))
                .create();
        return confirmDialog.dialog;
    }

    /**
     * Shows the dialog unless the activity is finishing.
     */
    public static void show(Activity activity, Dialog dialog) {
        // Showing a dialog for a finishing activity is skipped. A null dialog is also skipped.
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Dismisses the dialog while the activity is alive.
     */
    public static void dismiss(Activity activity, ConfirmDialog confirmDialog) {
        // A null holder is ignored. The activity itself must not be null.
        if (confirmDialog != null && !activity.isFinishing()) {
            confirmDialog.dialog.dismiss();
        }
    }
}
