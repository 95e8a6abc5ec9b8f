/*
 * Records a tracking event when the reminder entry is tapped.
 */
package app.codec;

import android.preference.Preference;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;

final class ReminderClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    ReminderClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        TrackingReporter trackingReporter =
                ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter();
        trackingReporter.trackEvent(fragment.getActivity(), "settings_reminder");
        // Returning false lets the preference start its attached intent. For pro builds that
        // intent opens the reminder settings; otherwise it opens the pro store page.
        return false;
    }
}
