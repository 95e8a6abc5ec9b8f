/*
 * Shows the legal notice in an alert dialog whose only button, OK, has no listener, so tapping it
 * just dismisses the dialog.
 */
package app.codec;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.dradatro.android.squats.lite.R;

/**
 * Shows the legal notice.
 */
public final class LegalNoticeHelper {
    /**
     * No instances: the class is used only through the static show.
     */
    private LegalNoticeHelper() {
    }

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.login_legal_notice_title)
                .setMessage(R.string.login_legal_notice_text)
                .setPositiveButton(R.string.simple_dialog_button_ok, null)
                .show();
    }
}
