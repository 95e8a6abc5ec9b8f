package com.dradatro.android.pushup.viewmodel;

import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.viewmodel.AppSettings;

/**
 * App-specific persisted flags added on top of the shared AppSettings.
 */
public class PushUpAppSettings extends AppSettings {

    /**
     * The key for the flag that indicates if the user has already chosen a stage before.
     */
    public static final String KEY_STAGE_CHOSEN = "stageChosen";

    /**
     * The key for the flag that indicates if there is an old training plan.
     */
    public static final String KEY_OLD_TRAINING_PLAN = "oldTrainingPlan";

    /**
     * The key for the flag that indicates if the user's stage was upgraded.
     */
    public static final String KEY_STAGE_UPGRADED = "stageUpgraded";

    /**
     * The key for the flag that indicates if the user has completed a training plan.
     */
    public static final String KEY_TRAINING_PLAN_COMPLETED = "trainingPlanCompleted";

    /**
     * The key for the user's training day override day id.
     */
    public static final String KEY_USER_TRAINING_DAY_OVERRIDE_DAY_ID = "trainingDayOverrideDayId";

    /**
     * Key for startedFromMFP.
     */
    public static final String KEY_STARTED_FROM_MFP = "StartedFromMFP";

    /**
     * The flag that indicates if the user has already chosen a stage before.
     */
    public Setting<Boolean> stageChosen = new Setting<>(Boolean.class, KEY_STAGE_CHOSEN, false);

    /**
     * The flag that indicates if there is an old training plan.
     */
    public Setting<Boolean> oldTrainingPlan = new Setting<>(Boolean.class, KEY_OLD_TRAINING_PLAN, false);

    /**
     * The flag that indicates if the user's stage was upgraded.
     */
    public final Setting<Boolean> stageUpgraded = new Setting<>(Boolean.class, KEY_STAGE_UPGRADED, false);

    /**
     * The flag that indicates if the user has completed a training plan.
     */
    public final Setting<Boolean> trainingPlanCompleted = new Setting<>(Boolean.class, KEY_TRAINING_PLAN_COMPLETED, false);

    /**
     * The user's training day override day id.
     * (-1 by default)
     */
    public final Setting<Integer> trainingDayOverrideDayId = new Setting<>(Integer.class, KEY_USER_TRAINING_DAY_OVERRIDE_DAY_ID, -1);

    /**
     * The flag if the training was started from MFP
     */
    public Setting<Boolean> startedFromMFP = new Setting<>(Boolean.class, KEY_STARTED_FROM_MFP, false);

    /**
     * Indicates whether the user has already chosen a stage.
     * @return the flag if the user has already chosen a stage before.
     */
    public boolean isStageChosen() {
        return this.stageChosen.get();
    }

    /**
     * Indicates whether there is an old training plan.
     * @return the flag if there is an old training plan.
     */
    public boolean  isOldTrainingPlan() {
        return this.oldTrainingPlan.get();
    }

    /**
     * Indicates whether the user's stage was upgraded.
     * @return the flag if the user's stage was upgraded.
     */
    public boolean isStageUpgraded() {
        return this.stageUpgraded.get();
    }

    /**
     * Indicates whether the user has completed a training plan.
     * @return the flag if the user has completed a training plan.
     */
    public boolean isTrainingPlanCompleted() {
        return this.trainingPlanCompleted.get();
    }
}
