package com.dradatro.android.pushup.pro;

import com.dradatro.android.common.ProjectConfiguration;

/**
 * The flavour's pro state and the plan a training starts with.
 */
public class ProManager {

    private static final ProManager instance = new ProManager();

    public static ProManager getInstance() {
        return instance;
    }

    public boolean isPro() {
        return ProjectConfiguration.getInstance().isPro();
    }

    /**
     * Used both for a missing stored position and for resetTrainingPlan.
     */
    public int getStartLevel() {
        return 1;
    }

    /**
     * A plan id, not a position; it has to exist in the plans file.
     */
    public int getStartPlanId() {
        return 1;
    }
}
