package com.dradatro.android.pushup.util;

import android.content.Context;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;

import java.io.File;

/**
 * Helpers shared by the push-up screens.
 */
public final class PushUpUtils {

    private PushUpUtils() {
    }

    /**
     * The calories burnt by the given number of repetitions, rounded.
     */
    public static int calculateCalories(int repetitions) {
        return Math.round(repetitions * ((FacConfiguration) ProjectConfiguration.getInstance()).getCaloriesComputationFactor());
    }

    /**
     * The folder a voice feedback language package is unpacked into.
     */
    public static File getVoiceFeedbackDir(Context context, VoiceFeedbackLanguageInfo languageInfo) {
        return new File(new File(context.getFilesDir(), "voicefeedback"), languageInfo.getSystemName());
    }

    /**
     * True when the language's package is unpacked: its folder holds files.
     */
    public static boolean isVoiceFeedbackInstalled(Context context, VoiceFeedbackLanguageInfo languageInfo) {
        String[] files = getVoiceFeedbackDir(context, languageInfo).list();
        return files != null && files.length > 0;
    }
}
