/*
 * Records a tracking event when the training-entry entry is tapped and leaves the navigation to
 * the preference itself.
 */
package app.codec;

import android.preference.Preference;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;

final class DayChooserClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    DayChooserClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        TrackingReporter trackingReporter =
                ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter();

        trackingReporter.trackEvent(fragment.getActivity(), "settings_day_chooser");

        // Returning false lets the preference carry on with its default handling. That handling
        // starts the intent SettingsFragment attaches to this entry, which opens
        // TrainingEntryActivity.
        return false;
    }
}
