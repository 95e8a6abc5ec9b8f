/*
 * Prepares a feedback email and lets the user pick a mail app. The subject is filled from a format
 * resource with the app name and version. The body is filled from another with the device
 * language, country and region from CountryUtils. The EmailIntent builder carries the extras and
 * the chooser title, and the chooser starts only when the built intent is non-null.
 */
package app.codec;

import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.squats.lite.R;

final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    FeedbackClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        String appName = ProjectConfiguration.getInstance().getAppname(fragment.getActivity());
        // The subject resource takes two arguments in this order: app name, then version name.
        String subject = String.format(fragment.getString(R.string.feedback_email_subject), appName,
                AppVersionInfo.get(preference.getContext()).versionName);
        // The body resource takes three arguments in this order: language, country, region.
        String body = String.format(fragment.getString(R.string.feedback_email_body),
                CountryUtils.getLanguage(), CountryUtils.getCountry(), CountryUtils.getRegion());
        String title = fragment.getString(R.string.settings_send_feedback);
        EmailIntent.Builder builder = new EmailIntent.Builder(fragment.getActivity());
        String[] to = new String[]{"support.android@app.example"};
        // The extras are written into the builder's intent before build(), so the built
        // EmailIntent carries them.
        builder.intent.putExtra(Intent.EXTRA_EMAIL, to);
        builder.intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        builder.intent.putExtra(Intent.EXTRA_TEXT, body);
        builder.title = title;
        EmailIntent emailIntent = builder.build();
        // When no intent is built, nothing opens, but the click is still reported as handled.
        if (emailIntent.intent != null) {
            emailIntent.context.startActivity(Intent.createChooser(emailIntent.intent, emailIntent.title));
        }
        return true;
    }
}
