/*
 * Reports a setting change as one tracking event whose name joins key and value. For example, key
 * sound and value true give settings_changed_sound_true.
 */
package app.codec;

import com.dradatro.android.appcontextprovider.RtApplication;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;

/**
 * Reports a changed setting.
 */
public final class SettingsTracker {

    private SettingsTracker() {
    }

    public static void track(String key, Object value) {
        ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter()
                .trackEvent(RtApplication.getInstance(), "settings_changed_" + key + "_" + value);
    }
}
