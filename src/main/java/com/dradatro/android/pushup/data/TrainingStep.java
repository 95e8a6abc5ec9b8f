package com.dradatro.android.pushup.data;

import com.dradatro.android.pushup.model.TrainingTypes;

/**
 * One step of a plan day: a set (value = repetitions) or a pause (value = seconds).
 */
public class TrainingStep {

    /**
     * Fixed at construction; what value measures depends on type: repetitions for SET, seconds for
     * PAUSE.
     */
    private final TrainingTypes.StepType type;
    private final int value;

    public TrainingStep(TrainingTypes.StepType type, int value) {
        this.type = type;
        this.value = value;
    }

    public TrainingTypes.StepType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
