package com.dradatro.android.voicefeedback.settings;

import android.content.Context;

import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.List;

/**
 * The voice feedback languages; the app says where they come from.
 */
public abstract class VoiceFeedbackSettings {

    public static VoiceFeedbackSettings get() {
        return ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings();
    }

    public abstract void init(Context context);

    public abstract VoiceFeedbackLanguageInfo getLanguageInfo(String locale, int defaultResourceId);

    public abstract VoiceFeedbackLanguageInfo getLanguageInfo(Integer resourceId);

    public abstract List<VoiceFeedbackLanguageInfo> getLanguageInfos();
}
