package app.codec;

import android.app.Dialog;

/**
 * A shown confirmation dialog, handed to its button listeners.
 */
public class ConfirmDialog {

    public interface PositiveListener {
        void onConfirm(ConfirmDialog confirmDialog);
    }

    public interface NegativeListener {
        void onCancel(ConfirmDialog confirmDialog);
    }

    /**
     * Set right after the dialog is built. Listeners dismiss through this field.
     */
    public Dialog dialog;
}
