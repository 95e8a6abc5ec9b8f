/*
 * Robolectric tests for the plan-day training screen, from the main screen's training button
 * through counted sets and pauses to the summary, the history figures, the home-screen widget and
 * the reminder alarm. Each test opens the screen through openTraining, which idles past the
 * get-ready countdown. The tests then drive it by tapping the counter or sending proximity sensor
 * events, and idle the main looper for timed pauses. TrainingPlanManager is read for sessions,
 * steps, daily totals, the record and the current plan. The static tap, click, idle and text
 * helpers are shared with PushUpRecordActivityTest.
 */
package com.dradatro.android.pushup.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.pushup.appWidget.DradatroPushUpAppWidgetProvider;
import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.util.SummaryIntents;
import com.dradatro.android.pushup.viewmodel.PushUpAppSettings;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTaskStackStarts.class)
public class PushUpTrainingActivityTest {

    private Context app;
    private TrainingPlanManager store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = TrainingPlanManager.getInstance(app);
        // Calls reset on the history view model held by the process-wide PushUpViewModel before
        // each test.
        PushUpViewModel.getInstance().getHistoryViewModel().reset();
    }

    @Test
    public void planDayCountsSetsAndPausesThenSavesMovesOnAndOpensTheSummary() {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A maximum range of 5 gives the sensor a far value to report; the sensor is added before
        // the screen opens so the screen can register for it.
        shadowOf(proximity).setMaximumRange(5f);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(proximity);

        PushUpTrainingActivity activity = openTraining();
        TextView counter = activity.findViewById(R.id.push_up_counter);
        // The first set asks for 2 and the day for 12 in all, which is 2 + 3 + 2 + 2 + 3.
        assertEquals("2", counter.getText().toString());
        assertEquals("12", text(activity, R.id.push_up_overall_text));
        // first set (2) with the proximity sensor: near, far, near
        for (float distance : new float[]{0f, 5f, 0f}) {
            // Near, far, near counts both push-ups of the set, taking the counter to 0 and the
            // overall total to 10.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{distance}).build());
        }
        assertEquals("0", counter.getText().toString());
        assertEquals("10", text(activity, R.id.push_up_overall_text));
        // The 600 ms idle lets the screen move into the pause, shown with two buttons.
        idle(600);
        // a full 60 s pause ends by itself
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.push_up_buttons)).getChildCount());
        idle(30_000);
        assertEquals("0:30", counter.getText().toString());
        // Another 30.6 s passes the end of the 60 s pause, so the set of 3 shows and only one
        // button is left.
        idle(30_600);
        assertEquals("3", counter.getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.push_up_buttons)).getChildCount());
        // the rest by taps, the pauses skipped to the 5 s get-ready
        finishDay(activity, new int[]{3, 2, 2, 3}, true);

        assertTrue(activity.isFinishing());
        // nextActivity checks the summary and the main screen started beneath it.
        Intent summary = nextActivity(activity, MainActivity.class);
        assertTrue(summary.getBooleanExtra(SummaryIntents.EXTRA_NEW_RECORD, false));
        long sessionId = PushUpViewModel.getInstance().getMainViewModel().getSession().getId();
        // Nine steps are stored: five sets with a pause between each pair.
        assertEquals(9, store.getSteps(sessionId).size());
        assertEquals(TrainingTypes.StepType.PAUSE, store.getSteps(sessionId).get(1).getType());
        assertEquals(12, store.getDailyStats().pushUpCount);
        // The best set, 3, becomes the record, the plan moves to day 2, and a reminder alarm is
        // scheduled.
        assertEquals(3, store.getRecord(app));
        assertEquals(2, store.getCurrentPlan().getDay());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void leaveDialogContinuesDiscardsOrSavesAnAbortedSession() {
        // continue, or back on the dialog: the counting goes on
        PushUpTrainingActivity activity = openTraining();
        tap(activity, 1);
        activity.onBackPressed();
        // The positive button of the leave dialog keeps the training going.
        click(DialogInterface.BUTTON_POSITIVE);
        activity.onBackPressed();
        // Back on the dialog itself also closes it without leaving.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(10);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(activity, 1);
        idle(600);
        // The two taps together complete the first set of 2, so the pause with its two buttons
        // appears.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.push_up_buttons)).getChildCount());

        // exit in the second set before its first push-up: the steps so far are stored as an aborted session
        activity = openTraining();
        tap(activity, 2);
        idle(600);
        ((ViewGroup) activity.findViewById(R.id.push_up_buttons)).getChildAt(1).performClick();
        idle(5600);
        activity.onBackPressed();
        // The negative button leaves and stores the steps done so far as an aborted session.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // no new record: the 3 still to go are no push-ups, and the first screen's stored set of 2 is one
        assertFalse(nextActivity(activity, MainActivity.class).getBooleanExtra(SummaryIntents.EXTRA_NEW_RECORD, true));
        // Only the first set's 2 enter the daily total, and the aborted session holds three steps.
        assertEquals(2, store.getDailyStats().pushUpCount);
        assertEquals(3, store.getSteps(PushUpViewModel.getInstance().getMainViewModel().getSession().getId()).size());
        assertTrue(PushUpViewModel.getInstance().getMainViewModel().isSessionAborted());

        // exit before any push-up: nothing more stored, the session saved before stays, back to the main screen
        long saved = PushUpViewModel.getInstance().getMainViewModel().getSession().getId();
        activity = openTraining();
        // Back right after the get-ready shows the dialog; leaving then stores nothing more.
        activity.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, store.getDailyStats().pushUpCount);
        assertEquals(3, store.getSteps(saved).size());
    }

    @Test
    public void summaryShowsTheFiguresAMotivationLineAndTheStageAward() {
        // A stored record of 10 means this day's best set of 5 is no new record.
        long earlier = store.createSession(TrainingTypes.SessionType.RECORD, 0, 1000);
        store.saveStep(earlier, 1, TrainingTypes.StepType.SET, 10, 1000, 2000);
        store.updateSession(earlier, 10, 10, 0, 20, 2000, false);
        PushUpAppSettings settings = PushUpViewModel.getInstance().getSettingsViewModel().getAppSettings();
        // Day id 3 is the day whose sets are 4, 5, 4, 4, 5; finishing it upgrades the stage
        // without completing the plan and resets the override to -1.
        settings.trainingDayOverrideDayId.set(3);

        PushUpTrainingActivity activity = openTraining();
        finishDay(activity, new int[]{4, 5, 4, 4, 5}, false);
        Intent intent = nextActivity(activity, MainActivity.class);
        assertFalse(intent.getBooleanExtra(SummaryIntents.EXTRA_NEW_RECORD, true));
        assertTrue(settings.isStageUpgraded());
        assertFalse(settings.isTrainingPlanCompleted());
        assertEquals(-1, (int) settings.trainingDayOverrideDayId.get());

        Activity summary = Robolectric.buildActivity(SessionSummaryActivity.class, intent).setup().get();
        // 22 is 4 + 5 + 4 + 4 + 5.
        assertEquals("22 squats", text(summary, R.id.summary_reps));
        assertEquals("Best set: 5", text(summary, R.id.summary_best_set));
        assertEquals("Duration: 0:44", text(summary, R.id.summary_duration));
        // The headline is drawn from motivation_lines, so only membership in that array is
        // checked.
        assertTrue(java.util.Arrays.asList(summary.getResources().getStringArray(R.array.motivation_lines))
                .contains(text(summary, R.id.summary_headline)));
        assertEquals(android.view.View.VISIBLE, summary.findViewById(R.id.summary_award).getVisibility());
    }

    @Test
    public void historyFiguresFollowTheSavedSessions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0 squats", text(main, R.id.main_history_push_ups));
        finishDay(openTraining(), new int[]{2, 3, 2, 2, 3}, false);
        // A second MainActivity is built before the one whose history figures are read.
        Robolectric.buildActivity(MainActivity.class).setup();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("12 squats", text(main, R.id.main_history_push_ups));
        assertEquals("12 per day", text(main, R.id.main_history_per_day));
        assertEquals("4 kcal", text(main, R.id.main_history_calories));
    }

    @Test
    public void widgetShowsTheFiguresAndTheReminderAlarmPostsTheNotification() {
        ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        // The widget exists before the session is saved, so it is expected to show the day's 12
        // afterwards.
        int widgetId = widgets.createWidget(DradatroPushUpAppWidgetProvider.class, R.layout.widget_push_up);
        // With notifications enabled, firing the scheduled alarm must post one notification
        // carrying a vibration pattern.
        PushUpViewModel.getInstance().getSettingsViewModel().getNotificationSettings().notificationEnabled.set(true);

        finishDay(openTraining(), new int[]{2, 3, 2, 2, 3}, false);
        assertEquals("12", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_push_ups)).getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(10);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getAllNotifications().get(0).vibrate);
    }

    private PushUpTrainingActivity openTraining() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_button_training).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PushUpTrainingActivity activity = Robolectric.buildActivity(PushUpTrainingActivity.class, intent).setup().get();
        // 5.6 s runs the get-ready countdown down to the first set.
        idle(5600);
        return activity;
    }

    /**
     * Taps the remaining sets, skipping each pause, and ends with "I'm done".
     */
    private void finishDay(PushUpTrainingActivity activity, int[] sets, boolean skip) {
        for (int i = 0; i < sets.length; i++) {
            assertEquals(String.valueOf(sets[i]), text(activity, R.id.push_up_counter));
            tap(activity, sets[i]);
            idle(600);
            if (i < sets.length - 1) {
                ((ViewGroup) activity.findViewById(R.id.push_up_buttons)).getChildAt(1).performClick();
                idle(5600);
            }
        }
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.push_up_done).getVisibility());
        activity.findViewById(R.id.push_up_action).performClick();
    }

    static void tap(Activity activity, int count) {
        for (int i = 0; i < count; i++) {
            activity.findViewById(R.id.push_up_counter).performClick();
        }
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The 10 ms idle runs the work the button's handler posts.
        idle(10);
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by the given time, running each task due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The started task stack: the given screen under the summary (the latest start comes first).
     */
    private static Intent nextActivity(Activity activity, Class<?> first) {
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(first.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return summary;
    }
}
