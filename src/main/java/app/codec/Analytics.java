/*
 * Forwards events to the project's tracking reporter as one joined name, and writes errors to the
 * log under the "Analytics" tag.
 */
package app.codec;

import com.dradatro.android.appcontextprovider.RtApplication;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;

/**
 * Reports events through the app's tracking reporter and errors to the log.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackEvent(String category, String action, boolean interactive) {
        ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter()
                .trackEvent(RtApplication.getInstance(), category + "_" + action);
    }

    public static void trackError(String name, Exception e) {
        Logger.tag("Analytics").error(e, name);
    }
}
