package com.dradatro.android.pushup.viewmodel;

import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.viewmodel.GeneralSettings;

/**
 * Sound and one-time dialog flags added on top of the shared GeneralSettings.
 */
public class PushUpGeneralSettings extends GeneralSettings {

    /**
     * The key for the flag if the sound should be on or off
     */
    public static final String KEY_MUTE = "mute";

    /**
     * The key for the facebook invite flag
     */
    public static final String KEY_FACEBOOK_INVITE_WAS_SHOWN = "facebookInviteWasShown";


    /**
     * Key for enableNotificationDialogWasShown.
     */
    public static final String KEY_ENABLE_NOTIFICATION_DIALOG_WAS_SHOWN = "notificationDialogWasShown";

    /**
     * The flag if the sound should be on or off
     */
    public Setting<Boolean> mute = new Setting<>(Boolean.class, KEY_MUTE, false);

    /**
     * The flag that indicates of the facebook invite was shown before
     */
    public Setting<Boolean> facebookInviteWasShown = new Setting<>(Boolean.class, KEY_FACEBOOK_INVITE_WAS_SHOWN, false);


    /**
     * False until the enable-notification dialog has been shown once.
     */
    public Setting<Boolean> enableNotificationDialogWasShown = new Setting<>(Boolean.class, KEY_ENABLE_NOTIFICATION_DIALOG_WAS_SHOWN, false);

    /**
     * Toggles the flag of {@link #mute}
     */
    public void toggleMute() {
        this.mute.set(!this.mute.get());
    }
    
    /**
     * Never assigned here, so it is null unless something else sets it.
     */
    public Setting<Boolean> sessionMEnabled;


}
