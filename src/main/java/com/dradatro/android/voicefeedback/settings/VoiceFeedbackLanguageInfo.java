package com.dradatro.android.voicefeedback.settings;

import com.dradatro.android.common.util.settings.Setting;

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
}
