/*
 * Opens the social-network settings activity, then records a tracking event. Returning true marks
 * the click as handled, so the preference does no further default handling.
 */
package app.codec;

import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.activities.SocialNetworkSettingsActivity;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;

final class SocialNetworkClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    SocialNetworkClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        Intent intent;
        intent = new Intent(fragment.getActivity(), SocialNetworkSettingsActivity.class);
        fragment.startActivity(intent);
        TrackingReporter trackingReporter =
                ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter();
        trackingReporter.trackEvent(fragment.getActivity(), "settings_social_sharing");
        return true;
    }
}
