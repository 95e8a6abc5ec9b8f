package com.dradatro.android.pushup.data;

import com.dradatro.android.pushup.model.TrainingTypes;

/**
 * A stored step of a session: a set (value = repetitions) or a pause (value = seconds).
 */
public class SessionStepRecord extends TrainingStep {

    private final long startTime;
    private final long endTime;

    public SessionStepRecord(TrainingTypes.StepType type, int value, long startTime, long endTime) {
        super(type, value);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
