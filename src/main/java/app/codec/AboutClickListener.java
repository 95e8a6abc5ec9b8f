/*
 * Builds and shows the About dialog from a settings entry, then records a tracking event. The
 * message is built as plain text: the app name and version, then the idea text and fixed contact
 * lines, with CRLF pairs between the parts. The dialog is created only when the fragment has an
 * activity, and shown only while that activity is not finishing.
 */
package app.codec;

import android.app.Activity;
import android.app.Dialog;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.squats.lite.R;

final class AboutClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    AboutClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Example of the first line: app name "A" and version "1.0" give "A 1.0" followed by one
        // blank line.
        StringBuilder aboutBuilder = new StringBuilder();
        String versionName = AppVersionInfo.get(preference.getContext()).versionName;
        aboutBuilder.append(ProjectConfiguration.getInstance().getAppname(fragment.getActivity())).append(" ").append(versionName)
                .append("\r\n\r\n");
        // The idea text comes from a string resource, and the contact lines after it are fixed
        // text.
        aboutBuilder.append(fragment.getString(R.string.about_idea))
                .append("\r\n\r\nExample GmbH\n1234 Sampletown / Exampleland\r\n\r\n");

        FragmentActivity activity = fragment.getActivity();
        String title = fragment.getString(R.string.about);
        String message = aboutBuilder.toString();
        String cancel = fragment.getString(R.string.ok);

        // With no activity the dialog stays null and is skipped. currentActivity is re-read afterwards
        // and dereferenced without a null check.
        Dialog dialog =
                activity == null ? null : ConfirmDialogs.createInfoDialog(activity, title, message, cancel, new ConfirmDialogs.DismissListener());

        Activity currentActivity = fragment.getActivity();
        if (dialog != null && !currentActivity.isFinishing()) {
            dialog.show();
        }

        // The configuration singleton is cast to FacConfiguration to reach the tracking reporter.
        // The event is sent whether or not a dialog was shown.
        TrackingReporter trackingReporter =
                ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter();
        trackingReporter.trackEvent(fragment.getActivity(), "settings_about");
        // Returning true marks the click as handled, so the preference does not go on to start an
        // intent of its own.
        return true;
    }
}
