/*
 * Checks TrainingPlanManager against the application's own store. The first test moves the current
 * position, applies and clears a chosen-day override, and resets. It then checks which plan, day
 * and counts getCurrentPlan, getPlanInfo and getPlanCount report. The second test stores sessions
 * with steps at fixed times, reads back the record and the daily figures, and deletes sessions to
 * see both change.
 */
package com.dradatro.android.pushup.data;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainingPlanManagerTest {

    private TrainingPlanManager store;

    @Before
    public void setUp() {
        store = TrainingPlanManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void currentPlanFollowsPositionChosenDayAndReset() {
        TrainingPlan first = store.getCurrentPlan();
        assertEquals(1, first.getPlanId());
        assertEquals(1, first.getDay());
        // The step at index 1 of the first plan is a pause.
        assertEquals(TrainingTypes.StepType.PAUSE, first.getSteps().get(1).getType());
        assertEquals(3, store.getDays().size());

        // Moves to position 2 of plan 2 at level 1. The plan shown there has id 5.
        store.setCurrentPosition(1, 2, 2);
        assertEquals(5, store.getCurrentPlan().getId());
        assertEquals(2, store.getPlanInfo(2).getPosition());
        assertEquals(2, store.getPlanCount(1));

        // the chosen day wins while it belongs to the current plan
        PushUpViewModel.getInstance().getSettingsViewModel().getAppSettings().trainingDayOverrideDayId.set(6);
        assertEquals(3, store.getCurrentPlan().getDay());
        // Day id 1 is not in plan 2, so the override is ignored and the position's day 2 is shown
        // again.
        PushUpViewModel.getInstance().getSettingsViewModel().getAppSettings().trainingDayOverrideDayId.set(1);
        assertEquals(2, store.getCurrentPlan().getDay());

        store.resetTrainingPlan();
        assertEquals(1, store.getCurrentPlan().getId());
        // Resetting also clears the override back to -1.
        assertEquals(-1, (int) PushUpViewModel.getInstance().getSettingsViewModel().getAppSettings().trainingDayOverrideDayId.get());
    }

    @Test
    public void recordAndDailyFiguresComeFromStoredSessions() {
        // One day in milliseconds (86,400,000). Sessions fall on days 10, 12 and 13.
        long day = 24L * 3600 * 1000;
        long first = store.createSession(TrainingTypes.SessionType.TRAINING, 1, 10 * day);
        store.saveStep(first, 1, TrainingTypes.StepType.SET, 12, 10 * day, 10 * day + 1);
        store.saveStep(first, 2, TrainingTypes.StepType.PAUSE, 60, 10 * day + 1, 10 * day + 2);
        store.updateSession(first, 12, 12, 60000, 90, 10 * day + 3, false);
        long second = store.createSession(TrainingTypes.SessionType.RECORD, 0, 12 * day);
        store.saveStep(second, 1, TrainingTypes.StepType.SET, 8, 12 * day, 12 * day + 1);
        store.updateSession(second, 8, 8, 0, 30, 12 * day + 1, true);
        // This record session is created but never updated, so it adds neither push-ups nor a day.
        long open = store.createSession(TrainingTypes.SessionType.RECORD, 0, 13 * day);

        // The record is the highest count among the finished sessions, including the training
        // session: 12 beats the record session's 8.
        assertEquals(12, store.getRecord(RuntimeEnvironment.getApplication()));
        assertEquals(2, store.getSteps(first).size());
        DailyStats stats = store.getDailyStats();
        // 12 + 8 = 20 push-ups over two distinct days (10 and 12).
        assertEquals(20, stats.pushUpCount);
        assertEquals(2, stats.dayCount);

        store.deleteSession(first);
        store.deleteSession(open);
        // Once the 12-push-up session is deleted, the record falls to 8, and the deleted session's
        // steps are gone too.
        assertEquals(8, store.getRecord(RuntimeEnvironment.getApplication()));
        assertEquals(0, store.getSteps(first).size());
    }
}
