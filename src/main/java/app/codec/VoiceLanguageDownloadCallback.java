/*
 * Receives the outcome of a voice-package download started from VoiceLanguageListener. On success
 * it marks the listener's languageInfo as available with the version given at construction and
 * saves it in VoiceFeedbackLanguageStore. It then selects that language on the main thread and, if
 * the fragment is still added, refreshes the language entry. On error it shows an info dialog for
 * three known codes. Both paths post through a main-looper Handler, so UI work runs on the main
 * thread whichever thread delivers the callback.
 */
package app.codec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dradatro.android.appcontextprovider.RtApplication;
import com.dradatro.android.pushup.contentProvider.VoiceFeedbackLanguageStore;
import com.dradatro.android.squats.lite.R;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

final class VoiceLanguageDownloadCallback implements DownloadListener {
    /**
     * The listener whose languageInfo and fragment the callbacks read when they run, not when the
     * download began.
     */
    final SettingsFragment.VoiceLanguageListener listener;

    /**
     * Version requested for the download, written into languageInfo on success.
     */
    final String version;

    VoiceLanguageDownloadCallback(final SettingsFragment.VoiceLanguageListener voiceLanguageListener, final String version) {
        this.listener = voiceLanguageListener;
        this.version = version;
    }

    @Override
    public void onDownloadSuccess(final int resultCode, final Object content) {
        // The user may have left the settings screen by now: the application serves as context.
        final Context context = RtApplication.getInstance();
        // Availability and version are stored before the store update, so the store receives the
        // downloaded state.
        Logger.tag(SettingsFragment.logTag).info("temp: " + listener.languageInfo.toString(context));
        listener.languageInfo.isAvailable.set(true);
        listener.languageInfo.version.set(version);
        VoiceFeedbackLanguageStore.getInstance(context).updateVoiceFeedbackLanguage(listener.languageInfo);
        final VoiceFeedbackSettings settings = VoiceFeedbackSettings.get();
        // The posted Runnable uses the settings instance fetched just before posting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The selection is stored before the isAdded check, so it takes effect even after
                // the screen has gone.
                settings.selectedLanguageId.set(listener.languageInfo.getId());
                // A left screen has no entry to update.
                if (!listener.getFragment().isAdded()) {
                    return;
                }

                // The entry is looked up by a literal key. The summary is set on whatever entry is
                // found, while the instanceof check guards the cast for the value.
                final Preference voiceFeedbackLanguagePreference =
                    listener.getFragment().findPreference("vfb_selected_language");
                voiceFeedbackLanguagePreference
                    .setSummary(listener.getFragment().languageSummary(listener.languageInfo));
                if (voiceFeedbackLanguagePreference instanceof ListPreference) {
                    ((ListPreference) voiceFeedbackLanguagePreference)
                            .setValue(String.valueOf(listener.languageInfo.getId()));
                }

                Logger.tag(SettingsFragment.logTag).debug(
                        "settings selectedLang: "
                                + listener.languageInfo.getLanguageLongFormat(context));
            }
        });
    }

    @Override
    public void onDownloadError(final int errorCode, final Exception exception, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A left screen shows no dialog.
                if (!listener.getFragment().isAdded()) {
                    return;
                }
                // Codes -1, -2 and -4 map to the network-error, download-error and
                // storage-not-writable messages. Any other code shows nothing.
                switch (errorCode) {
                    case -1: {
                        // The activity is read here so it can be checked for finishing before the
                        // dialog is shown.
                        final Activity activity = listener.getFragment().getActivity();
                        Dialog dialog =
                                ConfirmDialogs.createInfoDialog(listener.getFragment().getActivity(),
                                        R.string.error_voice_download_title,
                                        R.string.network_error,
                                        R.string.ok);
                        if (dialog != null && !activity.isFinishing()) {
                            dialog.show();
                        }
                        break;
                    }
                    case -2: {
                        final Activity activity = listener.getFragment().getActivity();
                        Dialog dialog =
                                ConfirmDialogs.createInfoDialog(listener.getFragment().getActivity(),
                                        R.string.error_voice_download_title,
                                        R.string.error_voice_download,
                                        R.string.ok);
                        if (dialog != null && !activity.isFinishing()) {
                            dialog.show();
                        }
                        break;
                    }
                    case -4: {
                        final Activity activity = listener.getFragment().getActivity();
                        Dialog dialog =
                                ConfirmDialogs.createInfoDialog(listener.getFragment().getActivity(),
                                        R.string.error_voice_download_title,
                                        R.string.sd_not_writable,
                                        R.string.ok);
                        if (dialog != null && !activity.isFinishing()) {
                            dialog.show();
                        }
                        break;
                    }
                }
            }
        });
    }
}
