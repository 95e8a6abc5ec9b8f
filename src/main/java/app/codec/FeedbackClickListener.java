package app.codec;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.squats.lite.R;

final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    FeedbackClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    /**
     * The subject is formatted with the app name and version. The body is formatted with language,
     * country and region, so both string resources must have matching placeholders.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        ProjectConfiguration.getInstance();
        String appName = ProjectConfiguration.getInstance().getAppname(fragment.getActivity());
        String subject = String.format(fragment.getString(R.string.feedback_email_subject), appName,
                AppVersionInfo.get(preference.getContext()).versionName);
        String body = String.format(fragment.getString(R.string.feedback_email_body),
                CountryUtils.getLanguage(), CountryUtils.getCountry(), CountryUtils.getRegion());
        String title = fragment.getString(R.string.settings_send_feedback);
        EmailIntentBuilder.Builder builder = new EmailIntentBuilder.Builder(fragment.getActivity());
        String[] to = new String[]{"support.android@app.example"};
        builder.intent.putExtra(Intent.EXTRA_EMAIL, to);
        builder.intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        builder.intent.putExtra(Intent.EXTRA_TEXT, body);
        builder.title = title;
        EmailIntentBuilder emailIntentBuilder = builder.build();
        // Nothing is started when the builder produced no intent. Otherwise a chooser lets the
        // user pick the mail app.
        if (emailIntentBuilder.intent != null) {
            Context context = emailIntentBuilder.context;
            Intent intent = emailIntentBuilder.intent;
            context.startActivity(Intent.createChooser(intent, emailIntentBuilder.title));
        }
        return true;
    }
}
