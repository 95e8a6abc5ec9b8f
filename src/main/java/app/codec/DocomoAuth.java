package app.codec;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Login with a Docomo ID through Docomo's login screen (not on this machine: it answers only with a
 * result intent). Result codes: 1 logged in (extras "docomoProfile", "accessToken", "refreshToken"),
 * 2 failed ("errorCode"), 3 back to the email login.
 */
public final class DocomoAuth {
    static final String ACTION_LOGIN = "com.nttdocomo.android.idmanager.action.DOCOMO_ID_LOGIN";

    private DocomoAuth() {
    }

    static void startLogin(Activity activity) {
        // The result comes back with request code 101, which onActivityResult must match. With no
        // activity for this action, the start throws ActivityNotFoundException.
        activity.startActivityForResult(new Intent(ACTION_LOGIN), 101);
    }

    /** The Docomo user; gender "M" or "F", birthday in ms. */
    public static final class Profile implements Serializable {
        /**
         * Fixed so that serialized profiles stay readable after compatible changes to the fields.
         */
        private static final long serialVersionUID = 1L;
        public String firstName;
        public String lastName;
        public String email;
        public String gender;
        /**
         * Boxed so a missing birthday stays null.
         */
        public Long birthday;
    }
}
