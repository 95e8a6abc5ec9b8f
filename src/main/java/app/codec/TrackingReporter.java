package app.codec;

import android.content.Context;

/**
 * Reports screen views and events; this build writes them to the log.
 */
public class TrackingReporter {

    private static final Logger logger = Logger.tag("Tracking");

    public void reportScreenView(Context context, String screenName) {
        logger.info("screen view: " + screenName);
    }

    /**
     * The context goes unused in this build's log output.
     */
    public void trackEvent(Context context, String event) {
        logger.info("event: " + event);
    }
}
