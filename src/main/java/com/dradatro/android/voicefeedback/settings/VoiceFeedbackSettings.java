/*
 * Persists which voice feedback language is selected and declares the lookups a subclass provides
 * over its language list; get() reaches the one instance through the ViewModel singleton. Two
 * settings share one key: selectedLanguageId holds the id as text, and selectedLanguageInfo holds
 * the same text but turns it back into a language object through the abstract
 * getLanguageInfo(Integer), so each sees what the other wrote.
 */
package com.dradatro.android.voicefeedback.settings;

import android.content.Context;

import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.List;

/**
 * The voice feedback languages; the app says where they come from.
 */
public abstract class VoiceFeedbackSettings {

    /**
     * Shared by both settings below, so writing either one replaces the value the other reads.
     */
    private static final String KEY_SELECTED_LANGUAGE = "vfbSelectedLanguageId";

    /**
     * The id of the chosen language; null until one is chosen.
     */
    public final Setting<Integer> selectedLanguageId = new Setting<>(Integer.class, KEY_SELECTED_LANGUAGE, null,
            new Setting.Converter<Integer>() {
                @Override
                public String toString(Integer value) {
                    // Stored as decimal text, e.g. id 12 becomes "12", the same form the language
                    // converter writes.
                    return String.valueOf(value);
                }

                @Override
                public Integer fromString(String value) {
                    return Integer.valueOf(value);
                }
            });

    /**
     * The chosen language, read through the same key as selectedLanguageId.
     */
    public final Setting<VoiceFeedbackLanguageInfo> selectedLanguageInfo = new Setting<>(VoiceFeedbackLanguageInfo.class,
            KEY_SELECTED_LANGUAGE, null, new Setting.Converter<VoiceFeedbackLanguageInfo>() {
                @Override
                public String toString(VoiceFeedbackLanguageInfo value) {
                    // Only the id is stored, so locale, gender and version state are not saved
                    // here; they come back from the subclass's list on read.
                    return String.valueOf(value.getId());
                }

                @Override
                public VoiceFeedbackLanguageInfo fromString(String value) {
                    // Stored "12" becomes id 12 and is looked up through this instance's
                    // getLanguageInfo, so the result is whatever object the subclass's list holds
                    // for that id.
                    return getLanguageInfo(Integer.valueOf(value));
                }
            });

    public static VoiceFeedbackSettings get() {
        return ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings();
    }

    public abstract void init(Context context);

    public abstract VoiceFeedbackLanguageInfo getLanguageInfo(String locale, int defaultResourceId);

    public abstract VoiceFeedbackLanguageInfo getLanguageInfo(Integer languageId);

    public abstract List<VoiceFeedbackLanguageInfo> getLanguageInfos();
}
