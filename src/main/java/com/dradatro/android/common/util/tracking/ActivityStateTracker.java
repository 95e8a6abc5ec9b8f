package com.dradatro.android.common.util.tracking;

/**
 * Whether a training is active in the app.
 */
public class ActivityStateTracker {

    /**
     * Created eagerly with the class: one flag for the whole process.
     */
    private static final ActivityStateTracker instance = new ActivityStateTracker();

    private boolean active;

    public static ActivityStateTracker getInstance() {
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
