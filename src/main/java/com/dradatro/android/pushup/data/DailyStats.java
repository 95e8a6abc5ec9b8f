package com.dradatro.android.pushup.data;

/**
 * The history figures: push-ups done and the number of days they were done on.
 */
public class DailyStats {

    /**
     * Public and not final, so any holder can change the figures.
     */
    public int pushUpCount;
    public int dayCount;

    public DailyStats(int pushUpCount, int dayCount) {
        this.pushUpCount = pushUpCount;
        this.dayCount = dayCount;
    }
}
