/*
 * Builds the main settings screen from an XML resource and wires each entry to a click listener or
 * an intent. setupPreferences configures the entries by login state, pro status and promo-code
 * visibility, then fills the voice-language list. VoiceLanguageListener handles a language choice
 * and starts a download through VoiceLanguageDownloadCallback when the package is missing or
 * outdated. updateLoginPreference is also called by LoginClickListener to refresh the login entry.
 * UnitsPreferenceListener tracks every change it receives and keeps imperialUnits in step.
 */
package app.codec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.activities.SettingsActivity;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.squats.lite.R;
import com.dradatro.android.voicefeedback.VoiceFeedbackDownloadManager;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

import java.util.List;

/**
 * The main settings screen.
 */
public final class SettingsFragment extends BaseSettingsFragment {

    /**
     * Tag passed to Logger by VoiceLanguageListener and VoiceLanguageDownloadCallback.
     */
    static String logTag;

    /** The value listener of the language selection. */
    private VoiceLanguageListener voiceLanguageListener;

    /**
     * Last unit system seen by UnitsPreferenceListener. It becomes true once the units entry
     * changes to value 1.
     */
    private boolean imperialUnits;

    @Override
    protected final void addPreferences() {
        // setupPreferences calls methods on findPreference results without null checks, so the
        // keys it uses must exist in this resource.
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected final void setupPreferences() {
        // Must be created before populateVoiceLanguages, at the end of this method, registers it
        // on the language list.
        voiceLanguageListener = new VoiceLanguageListener();

        // Sets the login entry's title, summary and position from the current login state.
        updateLoginPreference();
        Preference notificationPreference = findPreference(getString(R.string.pref_key_notification));
        // In free builds the reminder entry is labelled " [PRO]" and leads to the pro store page.
        // In pro builds it opens SettingsActivity with the "showFragment" extra naming
        // ReminderSettingsFragment.
        if (!ProjectConfiguration.getInstance().isPro()) {
            notificationPreference.setTitle(notificationPreference.getTitle() + " [PRO]");
            notificationPreference.setIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(ProjectConfiguration.getInstance().getProAppMarketUrl())));
        } else {
            Intent reminderIntent = new Intent(getActivity(), SettingsActivity.class);
            reminderIntent.putExtra("showFragment", ReminderSettingsFragment.class.getName());
            notificationPreference.setIntent(reminderIntent);
        }
        // ReminderClickListener returns false, so tracking runs first and then the intent set
        // above starts.
        notificationPreference.setOnPreferenceClickListener(new ReminderClickListener(this));
        Preference trainingEntryPreference = findPreference("trainingEntryPoint");
        trainingEntryPreference.setIntent(new Intent(getActivity(), TrainingEntryActivity.class));
        // DayChooserClickListener returns false, so TrainingEntryActivity still opens after
        // tracking.
        trainingEntryPreference.setOnPreferenceClickListener(new DayChooserClickListener(this));
        // The goPro entry stays only in free builds, where it points at the pro store page.
        if (!ProjectConfiguration.getInstance().isPro()) {
            findPreference("goPro").setIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(ProjectConfiguration.getInstance().getProAppMarketUrl())));
        } else {
            PreferenceUtils.asGroup(preferenceManager).removePreference(findPreference("goPro"));
        }
        findPreference(getString(R.string.pref_key_login)).setOnPreferenceClickListener(new LoginClickListener(this));
        findPreference("resetTrainingPlan").setOnPreferenceClickListener(new ResetTrainingPlanClickListener(this));
        findPreference(getString(R.string.pref_key_social_network_accounts)).setOnPreferenceClickListener(
                new SocialNetworkClickListener(this));
        Preference ratePref = findPreference(getString(R.string.pref_key_rate_us));
        ratePref.setOnPreferenceClickListener(new RateUsClickListener(this));
        // The rate-us title is a resource id taken from the configuration.
        ratePref.setTitle(((FacConfiguration) FacConfiguration.getInstance()).getAppMarketRatingTextId());
        findPreference("feedback").setOnPreferenceClickListener(new FeedbackClickListener(this));
        findPreference(getString(R.string.pref_key_terms_and_privacy)).setOnPreferenceClickListener(new TermsClickListener(this));
        findPreference("about").setOnPreferenceClickListener(new AboutClickListener(this));
        findPreference("exit").setOnPreferenceClickListener(new ExitClickListener(this));
        findPreference(getString(R.string.pref_key_like_button)).setOnPreferenceClickListener(new FacebookClickListener(this));
        findPreference(getString(R.string.pref_key_license)).setOnPreferenceClickListener(new LicensesClickListener(this));
        findPreference(getString(R.string.pref_key_privacy)).setOnPreferenceClickListener(new PrivacyClickListener(this));

        // The partners entry opens SettingsActivity showing PartnersFragment.
        // MyFitnessPalClickListener returns false, so tracking runs before the intent.
        Preference partnersPreference = findPreference(getString(R.string.pref_key_partners));
        Intent partnersIntent = new Intent(getActivity(), SettingsActivity.class);
        partnersIntent.putExtra("showFragment", PartnersFragment.class.getName());
        partnersPreference.setIntent(partnersIntent);
        partnersPreference.setOnPreferenceClickListener(new MyFitnessPalClickListener(this));

        Preference promoPreference = findPreference(getString(R.string.pref_key_promocode));
        PromoCodeManager promoCodeManager = PromoCodeManager.getInstance(getActivity());
        // The entry keeps a listener only while the manager says it should be visible. Otherwise
        // it is removed at once, and PromoCodeDismissListener can also remove it later.
        if (!promoCodeManager.shouldHidePromoCode()) {
            promoPreference.setOnPreferenceClickListener(new PromoCodeClickListener(this, promoCodeManager, promoPreference));
        } else {
            PreferenceUtils.asGroup(preferenceManager).removePreference(promoPreference);
        }

        // Runs last, after voiceLanguageListener exists.
        populateVoiceLanguages();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.settings);
        // Each start of the screen sends a "settings" tracking event.
        TrackingReporter trackingReporter =
                ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter();
        trackingReporter.trackEvent(this.getActivity(), "settings");
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((SettingsActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.settings);
        // The title is set on every resume, and the action bar is shown again if it is hidden.
        if (!((SettingsActivity) this.getActivity()).getSupportActionBar().isShowing()) {
            ((SettingsActivity) this.getActivity()).getSupportActionBar().show();
        }
    }

    /**
     * The selection listener for the voice language. It checks if the selected language is downloaded, or if an update
     * is available.
     */
    final class VoiceLanguageListener extends UnitsPreferenceListener {

        /**
         * Entry from the latest change, kept for the dialog listeners created in
         * onPreferenceChange.
         */
        ListPreference languagePreference;

        /**
         * Language info of the latest change. The dialog listeners read it, and
         * VoiceLanguageDownloadCallback reads it when the download ends.
         */
        VoiceFeedbackLanguageInfo languageInfo;

        /**
         * Raw value of the latest change, passed to the superclass when the language is applied at
         * once.
         */
        private Object pendingValue;

        /**
         * Numeric id parsed from the latest value.
         */
        private int languageId;

        public VoiceLanguageListener() {
        }

        @Override
        public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
            // Only String values are accepted. Anything else is refused, and the stored value does
            // not change.
            if (!(newValue instanceof String)) {
                return false;
            }

            Logger.tag(SettingsFragment.logTag).debug("vfb preference change: " + newValue);

            languagePreference = (ListPreference) preference;
            pendingValue = newValue;

            final VoiceFeedbackSettings settings = VoiceFeedbackSettings.get();

            // Entry values come from populateVoiceLanguages as String.valueOf(id), so "3" parses
            // to 3.
            languageId = Integer.parseInt((String) newValue);
            languageInfo = settings.getLanguageInfo(languageId);

            // When the package is present and current, the superclass tracks the change, the
            // selected id is stored and the summary is refreshed. Returning true lets the
            // ListPreference keep the new value.
            if (languageInfo.isLanguageAvailableAndActual()) {
                super.onPreferenceChange(languagePreference, pendingValue);
                settings.selectedLanguageId.set(languageInfo.getId());
                languagePreference.setSummary(languageSummary(languageInfo));

                return true;
            } else {
                // A download needs writable external storage. Without it a short toast appears and
                // the change is refused.
                if (!StorageUtils.isExternalWritable()) {
                    Toast.makeText(SettingsFragment.this.getActivity(),
                            R.string.sd_not_writable,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The dialog text is the update message when a newer version exists, and the
                // download message otherwise.
                int resid = languageInfo.isUpdateAvailable() ? R.string.settings_update_language_package : R.string.settings_download_language_package;

                ConfirmDialog.PositiveListener onConfirmListener = new ConfirmDialog.PositiveListener() {
                    @Override
                    public void onConfirm(ConfirmDialog confirmDialog) {
                        // The download parameters are read from languageInfo when the user
                        // confirms, not when the dialog was built.
                        String locale = languageInfo.language.get();
                        String version = languageInfo.getCurrentVersionOfLanguage();
                        int gender = languageInfo.getGender();
                        String systemName = languageInfo.getSystemName();

                        // The callback receives this listener and the version. On success it marks
                        // languageInfo as downloaded with that version and selects it.
                        new VoiceFeedbackDownloadManager(getFragment().getActivity(), new VoiceLanguageDownloadCallback(VoiceLanguageListener.this, version)).
                                downloadLanguage(locale, version, gender, "android-pushup", null, systemName);

                        confirmDialog.dialog.dismiss();
                    }
                };

                // On "no", a language whose package is already present, even if outdated, is still
                // selected and shown. Otherwise the previous selection stays.
                ConfirmDialog.NegativeListener onCancelListener = new ConfirmDialog.NegativeListener() {
                    @Override
                    public void onCancel(ConfirmDialog confirmDialog) {
                        if (languageInfo.isAvailable.get()) {
                            settings.selectedLanguageId.set(languageInfo.getId());
                            languagePreference.setValue(String.valueOf(languageInfo.getId()));
                            languagePreference.setSummary(languageSummary(languageInfo));
                        }
                        confirmDialog.dialog.dismiss();
                    }
                };

                Dialog dialog =
                        ConfirmDialogs.createTwoButtonDialog(
                                SettingsFragment.this.getActivity(),
                                SettingsFragment.this.getString(R.string.initial_voice_download_title),
                                SettingsFragment.this.getString(resid),
                                SettingsFragment.this.getString(R.string.yes),
                                onConfirmListener,
                                SettingsFragment.this.getString(R.string.no),
                                onCancelListener);
                Activity activity = SettingsFragment.this.getActivity();
                if (dialog != null && !activity.isFinishing()) {
                    dialog.show();
                }

                // False keeps the old value for now. A successful download sets the new value
                // later through VoiceLanguageDownloadCallback.
                return false;
            }
        }

        /**
         * Gives VoiceLanguageDownloadCallback access to the outer fragment.
         */
        final SettingsFragment getFragment() {
            return SettingsFragment.this;
        }
    }

    /**
     * Populates the language selection.
     */
    private void populateVoiceLanguages() {
        final ListPreference listPreference =
                (ListPreference) findPreference(getString(R.string.pref_key_vfb_selected_language));
        final VoiceFeedbackSettings settings = VoiceFeedbackSettings.get();
        final List<VoiceFeedbackLanguageInfo> languageInfos = settings.getLanguageInfos();
        final CharSequence[] languages = new CharSequence[languageInfos.size()];
        final CharSequence[] languageIds = new CharSequence[languageInfos.size()];
        final String male = getString(R.string.settings_male);
        final String female = getString(R.string.settings_female);
        // The two arrays run in parallel: index i holds the label and id of the same language.
        // Example: id 4 with gender 2 gives a label of "<long name> (<male label>)" and a value of
        // "4". Any gender other than 2 gets the female label.
        for (int i = 0; i < languageInfos.size(); i++) {
            VoiceFeedbackLanguageInfo languageInfo = languageInfos.get(i);
            String gender = languageInfo.getGender() == 2 ? male : female;
            languages[i] =
                    languageInfo.getLanguageLongFormat(getActivity()) + " (" + gender + ")";
            languageIds[i] = String.valueOf(languageInfo.getId());
        }
        listPreference.setEntryValues(languageIds);
        listPreference.setEntries(languages);

        // An empty list leaves both arrays empty and sets no default.
        if (languageInfos.size() > 0) {
            listPreference.setDefaultValue(languageInfos.get(0).getId());
        }

        // Language changes go through VoiceLanguageListener, which may refuse a change until a
        // download finishes.
        listPreference.setOnPreferenceChangeListener(voiceLanguageListener);
        listPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This click listener only tracks, and the list's own click handling opens the
                // selection dialog.
                TrackingReporter trackingReporter =
                        ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter();

                trackingReporter.trackEvent(getActivity(), "settings_voicefeedback");
                return false;
            }
        });

        // The stored selection, if any, becomes the current value and summary.
        final VoiceFeedbackLanguageInfo selectedLanguageInfo = settings.selectedLanguageInfo.get();
        if (selectedLanguageInfo != null) {
            listPreference.setValue(String.valueOf(selectedLanguageInfo.getId()));
            listPreference.setSummary(languageSummary(selectedLanguageInfo));
        }
    }


    /**
     * Uses the same label as the list entries. When an update is available, " (<update label>)" is
     * added, giving "<long name> (<gender label>) (<update label>)".
     */
    String languageSummary(final VoiceFeedbackLanguageInfo languageInfo) {
        final String male = getString(R.string.settings_male);
        final String female = getString(R.string.settings_female);
        String gender = languageInfo.getGender() == 2 ? male : female;
        String summary =
                languageInfo.getLanguageLongFormat(getActivity()) + " (" + gender + ")";
        if (languageInfo.isUpdateAvailable()) {
            summary += String.format(" (%s)", getString(R.string.update_available));
        }
        return summary;
    }

    /**
     * Update the state of the login preference.
     */
    final void updateLoginPreference() {
        UserSettings userSettings = UserSettings.get();
        // When logged in, the entry offers logout and its summary reads "First Last (<e-mail>)".
        if (userSettings.isLoggedIn()) {
            findPreference(getString(R.string.pref_key_login)).setTitle(R.string.logout);
            StringBuilder summary = new StringBuilder();
            summary.append(userSettings.firstName.get()).append(" ").append(userSettings.lastName.get());
            summary.append(" (");
            // When the gender value equals 2, the summary shows the facebook label instead of the
            // e-mail address.
            if (userSettings.gender.get().equals(2)) {
                summary.append(getString(R.string.facebook));
            } else {
                summary.append(userSettings.email.get());
            }
            summary.append(")");
            findPreference(getString(R.string.pref_key_login)).setSummary(summary);
            // Shows the logout preference at the end of the menu
            // by inserting it at an order above the about preference
            Preference aboutPreference = findPreference(getString(R.string.pref_key_about));
            // Example: an about entry with order 12 gives the login entry order 13. Without an
            // about entry, the login entry goes to Integer.MAX_VALUE.
            int loginOrder = aboutPreference != null ? aboutPreference.getOrder() + 1 : Integer.MAX_VALUE;
            findPreference(getString(R.string.pref_key_login)).setOrder(loginOrder);
        } else {
            findPreference(getString(R.string.pref_key_login)).setTitle(R.string.login);
            findPreference(getString(R.string.pref_key_login)).setSummary("");
            // Resets the LoginPreference order in order to show it at the top of the menu
            findPreference(getString(R.string.pref_key_login)).setOrder(-1);
        }
    }

    /**
     * Listens to preference changes, especially the unit system.
     */
    class UnitsPreferenceListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // Only the units entry updates imperialUnits. Its value is cast to Integer, where 1
            // means imperial and any other value does not.
            if (preference.getKey().equals(getString(R.string.pref_key_units))) {
                boolean newImperialValue = (Integer) newValue == 1;
                if (newImperialValue != imperialUnits) {
                    imperialUnits = newImperialValue;
                }
            }

            // Every change is passed to SettingsTracker, whatever its key.
            SettingsTracker.track(preference.getKey(), newValue);

            // Returning true lets each change be stored.
            return true;
        }
    }
}
