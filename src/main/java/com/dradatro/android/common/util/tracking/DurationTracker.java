package com.dradatro.android.common.util.tracking;

/**
 * Sums up the time spent training in this run of the app.
 */
public class DurationTracker {

    private static final DurationTracker instance = new DurationTracker();

    private long totalMillis;

    public static DurationTracker getInstance() {
        return instance;
    }

    /**
     * Adds the duration; reset first drops what was summed before.
     */
    public void addDuration(long millis, boolean reset) {
        // reset replaces the total: with 5000 summed, addDuration(3000, true) leaves 3000 and
        // addDuration(3000, false) gives 8000.
        totalMillis = (reset ? 0 : totalMillis) + millis;
    }
}
