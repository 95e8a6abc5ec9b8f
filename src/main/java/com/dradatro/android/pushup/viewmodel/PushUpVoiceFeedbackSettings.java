/*
 * Looks up voice-feedback languages in VoiceFeedbackLanguageStore and marks each returned entry
 * unavailable when PushUpUtils reports that its voice pack is not installed. Every lookup uses the
 * application context of the shared view model singleton, so that context must already be set.
 * Availability is only lowered here and never set back to true.
 */
package com.dradatro.android.pushup.viewmodel;

import android.content.Context;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;
import com.dradatro.android.pushup.contentProvider.VoiceFeedbackLanguageStore;
import com.dradatro.android.pushup.util.PushUpUtils;

import java.util.List;

public class PushUpVoiceFeedbackSettings extends VoiceFeedbackSettings {

    /**
     * Nothing is prepared here, because each lookup goes to the store directly. The call from
     * PushUpViewModel.setApplicationContext therefore has no effect.
     */
    @Override
    public void init( Context context ) {

    }

    @Override
    public VoiceFeedbackLanguageInfo getLanguageInfo( String locale, int defaultResourceId ) {
        // A null result for an unknown locale is returned as is. A found entry for an installed
        // pack keeps whatever isAvailable value it already had.
        VoiceFeedbackLanguageInfo languageInfo = VoiceFeedbackLanguageStore.getInstance(PushUpViewModel.getInstance().getApplicationContext()).getLanguageInfo(locale);
        if ( languageInfo != null ) {

            if ( !PushUpUtils.isVoiceFeedbackInstalled(ViewModel.getInstance().getApplicationContext(), languageInfo) ) {
                languageInfo.isAvailable.set(false);
            }

        }

        return languageInfo;
    }

    /**
     * Same check as the locale lookup, but the language is found by language id.
     */
    @Override
    public VoiceFeedbackLanguageInfo getLanguageInfo( Integer languageId ) {

        VoiceFeedbackLanguageInfo languageInfo = VoiceFeedbackLanguageStore.getInstance(PushUpViewModel.getInstance().getApplicationContext()).getLanguageInfo(languageId);
        if ( languageInfo != null ) {

            if ( !PushUpUtils.isVoiceFeedbackInstalled(ViewModel.getInstance().getApplicationContext(), languageInfo) ) {
                languageInfo.isAvailable.set(false);
            }
        }

        return languageInfo;
    }

    @Override
    public List<VoiceFeedbackLanguageInfo> getLanguageInfos() {
        List<VoiceFeedbackLanguageInfo> languageInfos = VoiceFeedbackLanguageStore.getInstance(ViewModel.getInstance().getApplicationContext()).getAllLanguageInfos();
        // Every entry in the store's list is checked, and that same list object is returned after
        // the changes; an empty list comes back empty.
        for ( VoiceFeedbackLanguageInfo languageInfo : languageInfos ) {

            if ( !PushUpUtils.isVoiceFeedbackInstalled(ViewModel.getInstance().getApplicationContext(), languageInfo) ) {
                languageInfo.isAvailable.set(false);
            }
        }
        return languageInfos;
    }
}
