/*
 * Opens the app's Facebook page, preferring a deep link into the native app and falling back to a
 * web browser.
 */
package app.codec;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.Preference;

final class FacebookClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    FacebookClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        try {
            // check if native FB app is installed
            PackageManager pm = fragment.getActivity().getPackageManager();
            // getPackageInfo throws NameNotFoundException when the named package is missing, which
            // lands in the catch below. So the profile deep link is tried only when the package
            // exists.
            pm.getPackageInfo("com.facebook.katana", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/PAGE_ID"));
            fragment.startActivity(intent);
        } catch (Exception e) {
            // else open in browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"));
            // The catch takes any Exception, so a failure to start the deep-link activity also
            // ends in the browser.
            fragment.startActivity(browserIntent);
        }
        return false;
    }
}
