package app.codec;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The app's account on the device (Android's AccountManager), holding the user's access token.
 */
public final class AccountHelper {
    static final String ACCOUNT_TYPE = "com.dradatro.android.squats";
    private static AccountHelper instance;

    private final Context context;
    private final AccountManager accountManager;
    /** The account in use, once found or chosen. */
    Account account;

    private AccountHelper(Context context) {
        this.context = context;
        accountManager = AccountManager.get(context);
    }

    public static synchronized AccountHelper getInstance(Context context) {
        // Compared by identity, so the instance is rebuilt whenever another application context
        // arrives. It always holds the application context, never an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccountHelper(context.getApplicationContext());
        }
        return instance;
    }

    Account[] getAccounts() {
        return accountManager.getAccountsByType(ACCOUNT_TYPE);
    }

    /** The account in use, else the device's first account of the app; null without one. */
    Account findAccount() {
        Account[] accounts = getAccounts();
        for (Account candidate : accounts) {
            // With no account in use this match is never true, so the device's first account of
            // the app is returned.
            if (candidate.equals(account)) {
                return account;
            }
        }
        return accounts.length > 0 ? accounts[0] : null;
    }

    /** Keeps the logged-in user's token, in the user settings and in the user's device account. */
    public void setAccessToken(String accessToken) {
        // Stored in the settings before any account work, so the settings keep the token even if
        // that work throws.
        UserSettings.get().accessToken.set(accessToken);
        String email = UserSettings.get().email.get();
        Account found = findAccount();
        // An account under a name other than the settings' email is not reused. A new account
        // named by the email is added, and the token goes there.
        if (found == null || !found.name.equals(email)) {
            found = new Account(email, ACCOUNT_TYPE);
            accountManager.addAccountExplicitly(found, null, null);
        }
        // "access_token" is the token type under which the token is kept.
        accountManager.setAuthToken(found, "access_token", accessToken);
        account = found;
    }
}
