/*
 * Shows the app's settings as fragments in one container under a toolbar with an up button. It
 * starts on the fragment class named in the "showFragment" extra, falling back to
 * SettingsFragment. Sub-screens chosen from preferences replace it on the back stack. Activity and
 * permission results are passed on to SharingManager and PermissionHelper.
 */
package com.dradatro.android.pushup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.common.util.permissions.PermissionHelper;
import com.dradatro.android.squats.lite.R;

import app.codec.SettingsFragment;

public class SettingsActivity extends ActionBarActivity implements com.github.machinarius.preferencefragment.PreferenceFragment.OnPreferenceStartFragmentCallback {

    /**
     * Kept across recreation through the saved instance state under the key "isSettingsRoot".
     */
    private boolean isSettingsRoot = false;
    private Toolbar toolbar;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; after recreation the fragment manager restores the fragment
        // tagged "f" itself.
        if (savedInstanceState == null) {
            Fragment fragment = null;
            if (getIntent().hasExtra("showFragment")) {
                fragment = createFragment(getIntent().getStringExtra("showFragment"));
            }

            if (fragment == null) {
                fragment = new SettingsFragment();
            }

            getSupportFragmentManager().beginTransaction().add(R.id.activity_settings_content, fragment, "f").commit();
        }
    }

    /**
     * Instantiates a class by name through its no-argument constructor. Returns null if the class
     * is missing, cannot be created or is not a Fragment, so onCreate falls back to the root
     * screen.
     */
    private Fragment createFragment(String fragmentName) {
        try {
            Class<?> clazz = Class.forName(fragmentName);
            Object instance = clazz.newInstance();
            if (instance instanceof Fragment) {
                return (Fragment) instance;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Up behaves like back, popping a sub-screen from the back stack or closing the
            // activity.
            case android.R.id.home: {
                onBackPressed();
                break;
            }

            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the sharing manager handle results of activities it started from these screens.
        SharingManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSettingsRoot", this.isSettingsRoot);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.isSettingsRoot = savedInstanceState.getBoolean("isSettingsRoot");
    }

    /**
     * A preference naming a fragment class opens it in place, added to the back stack so back
     * returns to the previous screen. If creating or casting it fails, the error is printed and
     * the click still counts as handled. A preference with an intent starts it; anything else is
     * left unhandled.
     */
    @Override
    public boolean onPreferenceStartFragment(com.github.machinarius.preferencefragment.PreferenceFragment preferenceFragment, Preference preference) {
        if (!TextUtils.isEmpty(preference.getFragment())) {
            try {
                Class<?> clazz = Class.forName(preference.getFragment());
                Object instance = clazz.newInstance();
                currentFragment = (Fragment) instance;

                getSupportFragmentManager().beginTransaction().addToBackStack("child").replace(R.id.activity_settings_content, currentFragment, "f").commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (preference.getIntent() != null) {
            startActivity(preference.getIntent());
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on so requests made from settings screens can complete.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
