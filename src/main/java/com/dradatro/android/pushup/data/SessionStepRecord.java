package com.dradatro.android.pushup.data;

import com.dradatro.android.pushup.model.TrainingTypes;

/**
 * A stored step of a session: a set (value = repetitions) or a pause (value = seconds).
 */
public class SessionStepRecord extends TrainingStep {

    /**
     * Built by TrainingPlanManager.getSteps from the steps table, in step_index order.
     */
    public SessionStepRecord(TrainingTypes.StepType type, int value) {
        super(type, value);
    }
}
