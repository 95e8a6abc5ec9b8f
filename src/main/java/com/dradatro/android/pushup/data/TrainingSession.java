package com.dradatro.android.pushup.data;

import com.dradatro.android.pushup.model.TrainingTypes;

/**
 * The session being trained or attempted.
 */
public class TrainingSession {

    private long id = -1;
    private TrainingTypes.SessionType type;
    private long startTime;
    private long endTime;
    private int duration;
    private int totalReps;
    private int maxReps;
    private int calories;

    public TrainingSession() {
    }

    public TrainingSession(long id, TrainingTypes.SessionType type, long startTime) {
        this.id = id;
        this.type = type;
        this.startTime = startTime;
    }

    /**
     * The stored session's id, -1 while none is stored.
     */
    public long getId() {
        return id;
    }

    public TrainingTypes.SessionType getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalReps() {
        return totalReps;
    }

    public void setTotalReps(int totalReps) {
        this.totalReps = totalReps;
    }

    public int getMaxReps() {
        return maxReps;
    }

    public void setMaxReps(int maxReps) {
        this.maxReps = maxReps;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }
}
