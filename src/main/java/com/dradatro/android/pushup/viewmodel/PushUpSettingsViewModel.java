/*
 * Each settings group is created once with the view model, and each getter returns that same
 * object. A change made through one caller's reference, such as to trainingDayOverrideDayId or
 * mute, is therefore seen by every reader.
 */
package com.dradatro.android.pushup.viewmodel;

import com.dradatro.android.common.viewmodel.SettingsViewModel;

/**
 * The push-up app's settings: app flags, general options, reminder and voice feedback.
 */
public class PushUpSettingsViewModel extends SettingsViewModel {

    private final PushUpAppSettings appSettings = new PushUpAppSettings();
    private final PushUpGeneralSettings generalSettings = new PushUpGeneralSettings();
    private final NotificationSettings notificationSettings = new NotificationSettings();
    private final PushUpVoiceFeedbackSettings voiceFeedbackSettings = new PushUpVoiceFeedbackSettings();

    @Override
    public PushUpAppSettings getAppSettings() {
        return appSettings;
    }

    @Override
    public PushUpGeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    @Override
    public PushUpVoiceFeedbackSettings getVoiceFeedbackSettings() {
        return voiceFeedbackSettings;
    }
}
