/*
 * Opens the app's store page from the rate-us entry through ExternalLinks, using the market URL
 * from FacConfiguration. Returning true marks the click as handled.
 */
package app.codec;

import android.preference.Preference;

import com.dradatro.android.pushup.commonconfig.FacConfiguration;

final class RateUsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    RateUsClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        ExternalLinks.open(fragment.getActivity(), ((FacConfiguration) FacConfiguration.getInstance()).getAppMarketUrl(), null);
        return true;
    }
}
