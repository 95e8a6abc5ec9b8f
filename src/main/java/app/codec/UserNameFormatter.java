package app.codec;

import android.content.Context;

/**
 * The user's name as shown: first and last name, or the email without a name.
 */
public final class UserNameFormatter {
    private UserNameFormatter() {
    }

    public static String getDisplayName(Context context, UserSettings user) {
        // Trimming drops the joining space when a part is empty: "Ann" + " " + "" gives "Ann".
        // Both empty gives "".
        String name = (user.firstName.get() + " " + user.lastName.get()).trim();
        // An empty name falls back to the email, which itself defaults to "".
        return name.isEmpty() ? user.email.get() : name;
    }
}
