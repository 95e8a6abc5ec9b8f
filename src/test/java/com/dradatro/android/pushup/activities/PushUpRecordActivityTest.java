/*
 * Robolectric tests for the record-attempt screens, both PushUpRecordActivity here and the one in
 * app.codec, run with the ShadowTaskStackStarts shadow. Time is driven by idling the main looper
 * through helpers shared from PushUpTrainingActivityTest, and taps on the counter count push-ups.
 * Results are read back from the TrainingPlanManager singleton: stored steps, the daily total and
 * the record. The tests trace the start countdown, the 7 s set timeout, the tap-to-continue
 * countdown, the stop dialog's cancel and OK paths, and the summary, calorie and record-to-beat
 * results.
 */
package com.dradatro.android.pushup.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dradatro.android.pushup.activities.PushUpTrainingActivityTest.click;
import static com.dradatro.android.pushup.activities.PushUpTrainingActivityTest.idle;
import static com.dradatro.android.pushup.activities.PushUpTrainingActivityTest.tap;
import static com.dradatro.android.pushup.activities.PushUpTrainingActivityTest.text;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.data.TrainingSession;
import com.dradatro.android.pushup.events.voiceFeedback.BeatRecordSpeakEvent;
import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.util.SummaryIntents;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import app.codec.UserSettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTaskStackStarts.class)
public class PushUpRecordActivityTest {

    private Context app;
    private TrainingPlanManager store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same manager instance the screens write through, so sessions they save can be read
        // back here.
        store = TrainingPlanManager.getInstance(app);
    }

    @Test
    public void recordAttemptCountsUpPausesAfterSevenSecondsAndSavesOnStop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_button_record).performClick();
        Activity activity = Robolectric.buildActivity(PushUpRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // 5.1 s runs just past the start countdown into counting.
        idle(5100);
        tap(activity, 3);
        assertEquals("3", text(activity, R.id.push_up_counter));
        // The first child of the sets row shows the running count of the current set.
        assertEquals("3", ((TextView) sets(activity).getChildAt(0)).getText().toString());
        assertEquals("3", text(activity, R.id.push_up_overall_text));
        // each push-up re-arms the 7 s set timeout, and so does cancelling the stop dialog
        idle(6000);
        tap(activity, 1);
        activity.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        // The cancel re-armed the timer, so 6 s is still short of 7 and only one set entry exists;
        // 1.1 s more passes the timeout, the set closes, and the row grows to three children.
        idle(6000);
        assertEquals(1, sets(activity).getChildCount());
        idle(1100);
        assertEquals(3, sets(activity).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_up_tap_to_continue).getVisibility());
        // a tap starts the 5 s countdown, then the next set
        tap(activity, 1);
        // Taps during the countdown are not counted: the daily total later is 9, the 4 of the
        // first set plus the 5 of the last, not counting the 1 and 2 taps made here.
        assertEquals("0:05", text(activity, R.id.push_up_counter));
        tap(activity, 2);
        idle(4000);
        assertEquals("0:01", text(activity, R.id.push_up_counter));
        idle(1100);
        assertEquals("0", text(activity, R.id.push_up_counter));
        tap(activity, 5);

        activity.findViewById(R.id.push_up_action).performClick();
        // OK on the stop dialog saves the attempt and opens the summary.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The best set of 5 beats any stored record, so the summary intent is flagged as a new
        // record.
        assertTrue(summary.getBooleanExtra(SummaryIntents.EXTRA_NEW_RECORD, false));
        assertEquals("Best set: 5", text(Robolectric.buildActivity(SessionSummaryActivity.class, summary).setup().get(), R.id.summary_best_set));
        TrainingSession session = PushUpViewModel.getInstance().getMainViewModel().getSession();
        assertEquals(5, session.getMaxReps());
        // Three steps are stored: the first set, the pause after it at index 1, and the last set.
        assertEquals(TrainingTypes.StepType.PAUSE, store.getSteps(session.getId()).get(1).getType());
        assertEquals(3, store.getSteps(session.getId()).size());
        assertEquals(9, store.getDailyStats().pushUpCount);
        assertEquals(5, store.getRecord(app));

        // back in the next attempt's start countdown drops nothing saved before
        activity = Robolectric.buildActivity(PushUpRecordActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(3, store.getSteps(session.getId()).size());
        assertEquals(9, store.getDailyStats().pushUpCount);
    }

    @Test
    public void stopDialogLeavesResumesOrSavesAndBackInTheStartCountdownLeaves() {
        // back in the start countdown: no dialog, the main screen
        Activity activity = Robolectric.buildActivity(PushUpRecordActivity.class).setup().get();
        // Clears dialogs from earlier screens so the null check sees only what back produces.
        ShadowDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // nothing counted: OK returns to the main screen
        activity = Robolectric.buildActivity(PushUpRecordActivity.class).setup().get();
        idle(5100);
        // Once the start countdown has ended, back shows the dialog even with nothing counted; OK
        // leaves without adding to the daily total.
        activity.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, store.getDailyStats().pushUpCount);

        // cancel during the countdown holds it, then lets it run on
        activity = Robolectric.buildActivity(PushUpRecordActivity.class).setup().get();
        idle(5100);
        tap(activity, 1);
        // 7.1 s after the single push-up the set has closed; the next tap starts the 5 s
        // countdown, and 2 s later it reads 0:03.
        idle(7100);
        tap(activity, 1);
        idle(2000);
        activity.onBackPressed();
        // Five seconds with the dialog open would end the countdown if it ran, yet it still reads
        // 0:03, so the dialog holds it.
        idle(5000);
        assertEquals("0:03", text(activity, R.id.push_up_counter));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // Resumed from 0:03, a little over 3 s brings the next set with its counter at 0.
        idle(3100);
        assertEquals("0", text(activity, R.id.push_up_counter));
    }

    @Test
    public void codecRecordScreenSavesCaloriesAndAnnouncesTheRecordToBeat() {
        // A stored record session with a set of 3 gives the codec screen a record of 3 to
        // announce.
        long earlier = store.createSession(TrainingTypes.SessionType.RECORD, 0, 1000);
        store.saveStep(earlier, 1, TrainingTypes.StepType.SET, 3, 1000, 2000);
        store.updateSession(earlier, 3, 3, 0, 6, 2000, false);
        // A weight of 100 kg enters the rest part of the calorie figure.
        UserSettings.get().weight.set(100f);
        RecordListener listener = new RecordListener();
        EventBus.getDefault().register(listener);

        // the start countdown leaves without a dialog
        Intent intent = new Intent(app, app.codec.PushUpRecordActivity.class);
        Activity activity = Robolectric.buildActivity(app.codec.PushUpRecordActivity.class, intent).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving from the start countdown starts the next screen with preventInterstitialAd set
        // to true.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("preventInterstitialAd", false));

        activity = Robolectric.buildActivity(app.codec.PushUpRecordActivity.class, intent).setup().get();
        idle(5100);
        // The BeatRecordSpeakEvent carrying the stored record has arrived by the end of the start
        // countdown.
        assertEquals(3, listener.record);
        assertEquals("3", text(activity, R.id.push_up_record_text));
        tap(activity, 4);
        activity.onBackPressed();
        // Cancelling re-arms the 7 s timeout, so the 7.1 s idle closes the set of 4; the next tap
        // starts the countdown, and 5.1 s later the set of 5 is counted.
        click(DialogInterface.BUTTON_NEGATIVE);
        idle(7100);
        tap(activity, 1);
        idle(5100);
        tap(activity, 5);
        activity.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        EventBus.getDefault().unregister(listener);

        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertTrue(summary.getBooleanExtra(SummaryIntents.EXTRA_NEW_RECORD, false));
        assertEquals("Duration: 0:25", text(Robolectric.buildActivity(SessionSummaryActivity.class, summary).setup().get(), R.id.summary_duration));
        // 9 x 0.32 and 0.06 x 100 kg x 0.2 min of rest
        TrainingSession session = PushUpViewModel.getInstance().getMainViewModel().getSession();
        // 9 x 0.32 gives 2.88 and 0.06 x 100 x 0.2 gives 1.2; their sum, 4.08, is stored as 4.
        assertEquals(4, session.getCalories());
        assertEquals(5, session.getMaxReps());
        assertEquals(3, store.getSteps(session.getId()).size());
        // 12 is the earlier session's 3 plus this attempt's 4 and 5; the tap that started the
        // countdown does not count.
        assertEquals(12, store.getDailyStats().pushUpCount);
    }

    public static class RecordListener {
        int record = -1;

        @Subscribe
        public void onBeatRecord(BeatRecordSpeakEvent event) {
            record = event.getRecord();
        }
    }

    /**
     * The row holding one entry per set and pause of the current attempt.
     */
    private static LinearLayout sets(Activity activity) {
        return activity.findViewById(R.id.push_up_sets);
    }
}
