package com.dradatro.android.pushup.data;

import com.dradatro.android.pushup.model.TrainingTypes;

import java.util.List;

/**
 * One day of a training plan: its sets and pauses and the days until the next training.
 */
public class TrainingPlan {

    private final int id;
    private final int planId;
    private final int day;
    private final int daysUntilNext;
    /**
     * Kept as passed in, not copied; for plans read from the JSON it alternates SET and PAUSE.
     */
    private final List<TrainingStep> steps;

    public TrainingPlan(int id, int planId, int day, int daysUntilNext, List<TrainingStep> steps) {
        this.id = id;
        this.planId = planId;
        this.day = day;
        this.daysUntilNext = daysUntilNext;
        this.steps = steps;
    }

    /**
     * The id of this day, unique over all plans.
     */
    public int getId() {
        return id;
    }

    public int getPlanId() {
        return planId;
    }

    /**
     * The day's number in its plan, from 1.
     */
    public int getDay() {
        return day;
    }

    /**
     * Days to wait after this day before the next training, from the day's "next" field.
     */
    public int getDaysUntilNext() {
        return daysUntilNext;
    }

    public List<TrainingStep> getSteps() {
        return steps;
    }

    /**
     * The repetitions of all sets.
     */
    public int getTotalReps() {
        // Pauses are left out: SET 10, PAUSE 60, SET 12 gives 22.
        int reps = 0;
        for (TrainingStep step : steps) {
            if (step.getType() == TrainingTypes.StepType.SET) {
                reps += step.getValue();
            }
        }
        return reps;
    }
}
