/*
 * Holds the state of the history screen: the loaded DailyStats, the filter, month, year, stage id,
 * record id and an initialized flag, all set by callers through plain setters. It also derives two
 * numbers from the stats for display. Nothing here loads data; callers fill the fields and mark
 * the model initialized themselves.
 */
package com.dradatro.android.pushup.viewmodel;

import com.dradatro.android.pushup.activities.MainActivity;
import com.dradatro.android.pushup.data.DailyStats;
import com.dradatro.android.pushup.util.PushUpUtils;

public class HistoryViewModel {

    /**
     * The record id
     */
    private int record;

    private DailyStats stats;
    private MainActivity.HistoryFilter filter;
    private int month;
    private int year;
    private int stageId;

    /**
     * A flag to check if the view model was previously loaded
     */
    private boolean initialized;

    public HistoryViewModel() {
        reset();
    }

    /**
     * Puts every field back to its unset marker: -1 for the numbers, null for stats and filter,
     * false for initialized. The constructor calls this too, so a new model and a reset one look
     * the same.
     */
    public void reset() {
        stats = null;
        filter = null;
        month = -1;
        year = -1;
        stageId = -1;
        record = -1;
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public DailyStats getStats() {
        return stats;
    }

    public void setStats(DailyStats stats) {
        this.stats = stats;
    }

    public MainActivity.HistoryFilter getFilter() {
        return filter;
    }

    public void setFilter(MainActivity.HistoryFilter filter) {
        this.filter = filter;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public void setInitialized( boolean val )
    {
        this.initialized = val;
    }

    /**
     * Returns -1 while no stats are loaded, so the screen can tell this apart from a real zero.
     * Otherwise the total push-up count goes to PushUpUtils.calculateCalories.
     */
    public int getCalories() {
        return stats == null ? -1 : PushUpUtils.calculateCalories(stats.pushUpCount);
    }

    /**
     * Integer division drops the fraction, so 95 push-ups over 4 days gives 23. A dayCount of 0
     * gives 0 instead of dividing by zero, and null stats give -1.
     */
    public int getPushUpsPerDay() {
        return stats == null ? -1 : stats.dayCount > 0 ? stats.pushUpCount / stats.dayCount : 0;
    }

}
