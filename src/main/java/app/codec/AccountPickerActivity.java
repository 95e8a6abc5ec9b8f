/*
 * Shows the app's device accounts by name in a plain list. A tap makes the matching account the
 * one in use in AccountHelper and finishes with RESULT_OK and the account's name. Going back
 * finishes with no result set.
 */
package app.codec;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's accounts on the device; the one picked becomes the account in use (RESULT_OK with
 * its name), back picks none.
 */
public class AccountPickerActivity extends ListActivity {
    private Account[] accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.dradatro.android.squats.lite.R.string.login_choose_account);
        // Kept in a field so that a tapped list position maps back to the same Account.
        accounts = AccountHelper.getInstance(this).getAccounts();
        List<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.name);
        }
        // The adapter holds the names in array order, so position i in the list is accounts[i].
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // From now on AccountHelper.findAccount returns this account while the device still has
        // it.
        AccountHelper.getInstance(this).account = accounts[position];
        setResult(RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accounts[position].name));
        finish();
    }
}
