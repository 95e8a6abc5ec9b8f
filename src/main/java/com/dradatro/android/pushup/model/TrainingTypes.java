package com.dradatro.android.pushup.model;

/**
 * The kinds of the stored steps and sessions.
 */
public final class TrainingTypes {

    /**
     * Ordinals of both enums are stored in SQLite; keep the constant order.
     */
    public enum StepType {
        SET, PAUSE
    }

    public enum SessionType {
        TRAINING, RECORD
    }

    private TrainingTypes() {
    }
}
