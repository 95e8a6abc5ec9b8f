/*
 * Records a tracking event when the partners entry is tapped.
 */
package app.codec;

import android.preference.Preference;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;

final class MyFitnessPalClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    MyFitnessPalClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        TrackingReporter trackingReporter =
                ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter();

        trackingReporter.trackEvent(fragment.getActivity(), "settings_myfitnesspal");

        // Returning false lets the preference start the intent SettingsFragment attaches to it,
        // which opens SettingsActivity showing PartnersFragment.
        return false;
    }
}
