/*
 * Stand-in for appcompat v7's AlertDialog: its Builder is the framework's. The dialog is a framework AlertDialog, as
 * served code that names the class (LicensesDialog) expects a Dialog.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
