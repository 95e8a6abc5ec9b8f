/*
 * Preference click handler that opens the terms of use address, read from a string resource,
 * through ExternalLinks with the fragment's activity.
 */
package app.codec;

import android.preference.Preference;

import com.dradatro.android.squats.lite.R;

/**
 * Opens the terms of use page.
 */
final class TermsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    TermsClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        ExternalLinks.open(fragment.getActivity(), fragment.getString(R.string.settings_terms_url), null);
        // Returning true marks the click as handled.
        return true;
    }
}
