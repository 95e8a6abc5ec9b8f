/*
 * Abstract accessor for three settings groups; the app's subclass supplies the app, general and
 * voice feedback objects.
 */
package com.dradatro.android.common.viewmodel;

import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

/**
 * Groups the persisted settings.
 */
public abstract class SettingsViewModel {

    public abstract AppSettings getAppSettings();

    public abstract GeneralSettings getGeneralSettings();

    public abstract VoiceFeedbackSettings getVoiceFeedbackSettings();
}
