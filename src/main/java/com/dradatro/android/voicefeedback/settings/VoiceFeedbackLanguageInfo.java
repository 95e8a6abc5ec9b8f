package com.dradatro.android.voicefeedback.settings;

import android.content.Context;

import com.dradatro.android.common.util.settings.Setting;

import java.util.Locale;

/**
 * One voice feedback language package: its locale, speaker gender and system name come from the
 * language list; whether it is installed, and which version, is persisted per language.
 */
public class VoiceFeedbackLanguageInfo {

    private final int id;
    private final int gender;
    private final String systemName;
    private final String latestVersion;

    public final Setting<String> language;
    public final Setting<Boolean> isAvailable;
    public final Setting<String> version;

    public VoiceFeedbackLanguageInfo(int id, String locale, int gender, String systemName, String latestVersion) {
        this.id = id;
        this.gender = gender;
        this.systemName = systemName;
        this.latestVersion = latestVersion;
        // The id keeps each language's stored values apart, e.g. id 3 gives
        // "voiceFeedbackLanguage3_isAvailable". Renaming the prefix orphans what is stored, and
        // two infos with the same id share it.
        String prefix = "voiceFeedbackLanguage" + id + "_";
        language = new Setting<>(String.class, prefix + "language", locale);
        isAvailable = new Setting<>(Boolean.class, prefix + "isAvailable", false);
        version = new Setting<>(String.class, prefix + "version", null);
    }

    public int getId() {
        return id;
    }

    public int getGender() {
        return gender;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * The version a download fetches: the latest one.
     */
    public String getCurrentVersionOfLanguage() {
        return latestVersion;
    }

    /**
     * True when a package is installed and it is older than the latest version.
     */
    public boolean isUpdateAvailable() {
        // Any stored version other than latestVersion counts, null included. latestVersion must
        // not be null.
        return isAvailable.get() && !latestVersion.equals(version.get());
    }

    /**
     * True when the latest package is installed.
     */
    public boolean isLanguageAvailableAndActual() {
        // Same as installed with the stored version equal to latestVersion.
        return isAvailable.get() && !isUpdateAvailable();
    }

    /**
     * The language's name in the user's language, e.g. "English".
     */
    public String getLanguageLongFormat(Context context) {
        // The stored value is taken as a language code and named in the configuration's first
        // locale.
        return new Locale(language.get()).getDisplayLanguage(context.getResources().getConfiguration().getLocales().get(0));
    }

    /**
     * Takes a Context, so it does not override Object.toString.
     */
    public String toString(Context context) {
        return getLanguageLongFormat(context) + " (" + systemName + ", gender " + gender + ", available " + isAvailable.get()
                + ", version " + version.get() + " of " + latestVersion + ")";
    }
}
