/*
 * Runs a record-attempt push-up session as alternating sets and pauses, driven by counts that
 * reach onCountValueChanged. During a set each count shows the running reps and restarts a
 * 7-second timeout; when the timeout fires, SetTimeoutHandler saves the set with finishPushUps and
 * opens a pause with startPause. In a pause, a tap starts a 5-second get-ready countdown, and once
 * it has run down the next count saves the pause and starts a new set. The fields stepIndex,
 * pauseStartTime, counting and isCountdown carry this state between the UI thread, the Timer
 * thread and the handler, and finishTraining writes the final session totals.
 */
package com.dradatro.android.pushup.activities;

import android.app.TaskStackBuilder;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.common.util.tracking.ActivityStateTracker;
import com.dradatro.android.common.util.tracking.DurationTracker;
import com.dradatro.android.pushup.appWidget.DradatroPushUpAppWidgetProvider;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.events.voiceFeedback.BeatRecordSpeakEvent;
import com.dradatro.android.pushup.events.voiceFeedback.GetReadyEvent;
import com.dradatro.android.pushup.events.voiceFeedback.RestNowSpeakEvent;
import com.dradatro.android.pushup.data.TrainingSession;
import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.pushup.util.SessionHelper;
import com.dradatro.android.pushup.util.SummaryIntents;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.codec.ConfirmDialog;
import app.codec.ConfirmDialogs;
import app.codec.Logger;

public class PushUpRecordActivity extends PushUpBaseActivity {

    /**
     * Ticker for the current pause, made fresh by each startPause and cancelled when the get-ready
     * countdown begins or the activity is destroyed.
     */
    private TimerTask pauseTickTask;
    /**
     * Holds the start of whatever step is running: startActiveSet sets it to the set start and
     * startPause to the pause start, so finishPushUps, finishPause and finishTraining all measure
     * from it.
     */
    private long pauseStartTime;
    /**
     * Message 0 on this handler is the set timeout, posted 7000 ms after the latest counted
     * repetition.
     */
    private final SetTimeoutHandler timeoutHandler = new SetTimeoutHandler(this);
    /**
     * True from the first tap in a pause until the countdown ends; isReadyForInput reports false
     * for this whole span.
     */
    private boolean isCountdown;
    /**
     * Stays -1 until the first set is saved; it then holds the stored record read before this
     * session's sets were written, for the new-record test in finishTraining.
     */
    private int previousRecord = -1;
    /**
     * One background thread shared by every pause ticker; after cancel in onDestroy it can
     * schedule nothing more.
     */
    private Timer timer = new Timer();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PushUpUtils.useLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter().reportScreenView(this, "session_record");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharingManager.getInstance(this).onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker, the Timer thread and a pending set timeout so none of them touches
        // views after destruction.
        if (pauseTickTask != null) {
            pauseTickTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);
        }
    }

    @Override
    protected void buildSetViews() {
        super.buildSetViews();
        actionSwitcher.setCurrentText(getString(R.string.i_am_done).toUpperCase());
        overallLabel.setText(getString(R.string.overall).toUpperCase());
        counterText.setText(String.valueOf(0));
        // The first set view becomes child 0 of setsContainer; each later pause adds a divider and
        // a set view, advancing this index by 2.
        currentSetChildIndex = 0;
        currentSetView = (TextView) inflater.inflate(R.layout.push_up_set_item, null, false);
        setsContainer.addView(currentSetView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        currentSetView.setText(String.valueOf(0));
        tapToContinueText.setText(getString(R.string.tap_to_continue).toUpperCase());
    }

    @Override
    protected View createContentView() {
        // Inflated once and reused on later calls.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.activity_push_up, null, false);
        }
        return contentView;
    }

    @Override
    protected synchronized boolean onCountValueChanged(int counterValue) {
        Logger.tag("pushup").verbose("onCountValueChanged, type: " + counterValue);
        if (!inputLocked) {
            // A count during a pause with no countdown yet starts a 5-second get-ready countdown.
            if (!counting && !isCountdown) {
                isCountdown = true;
                restSeconds = 5;
                counterText.setText(formatTime(restSeconds));
                tapToContinueText.setVisibility(View.GONE);
                EventBus.getDefault().post(new GetReadyEvent());
                Logger.tag("pushup").debug("onCountValueChanged, schedulePauseTimer");
                startRestTimer();
                // Stops the rest-time ticker started in startPause; assumes a pause already
                // scheduled pauseTickTask, since it is not null-checked here.
                pauseTickTask.cancel();
                pauseTimerText.setVisibility(View.GONE);
            } else if (restSeconds <= 1 && !counting) {
                isCountdown = false;
                Logger.tag("pushup").debug("onCountValueChanged: finishPause, currentPause: " + restSeconds + ", currentlyActiveIsSet: " + counting);
                finishPause();
                startActiveSet();
            } else if (isCountdown) {
                Logger.tag("pushup").info("onCountValueChanged isCountdown");
            } else if (super.onCountValueChanged(counterValue)) {
                Logger.tag("pushup").debug("onCountValueChanged consumed");
            } else {
                // A repetition inside a set; currentReps is already advanced by the time this
                // runs.
                currentSetView.setText(String.valueOf(currentReps));
                currentSetView.setBackgroundResource(R.drawable.push_up_set_background_active);
                currentSetView.setTextAppearance(getApplicationContext(), R.style.set_text_active);
                Logger.tag("pushup").info("onCountValueChanged send message to handler");
                // Removing first keeps a single timeout pending, so each rep pushes the set end
                // back by another 7 seconds.
                timeoutHandler.removeMessages(0);
                timeoutHandler.sendEmptyMessageDelayed(0, 7000);
                // totalCount excludes the running set until finishPushUps, so 20 earlier reps and
                // 5 now show 25.
                overallText.setText(String.valueOf(totalCount + currentReps));
            }
        }
        return true;
    }

    /**
     * Reached only from SetTimeoutHandler, right after finishPushUps(false) saved the set.
     */
    private void startPause() {
        arrowIcon = createSetDivider();

        currentSetView = (TextView) inflater.inflate(R.layout.push_up_set_item, null, false);
        setsContainer.addView(arrowIcon);
        setsContainer.addView(currentSetView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        currentSetView.setText(String.valueOf(0));
        arrowIcon.setImageResource(R.drawable.arrow_pause_active);
        counterText.setTextAppearance(getApplicationContext(), R.style.push_up_counter_pause_text);
        counterText.setTypeface(PushUpUtils.getCounterTypeface(this));
        timeText.setVisibility(View.GONE);
        tapToContinueText.setVisibility(View.VISIBLE);
        tapToContinueText.setText(getString(R.string.tap_to_continue).toUpperCase());
        subtitleText.setVisibility(View.GONE);
        overallContainer.setVisibility(View.GONE);
        pauseTimerText.setVisibility(View.VISIBLE);
        // Scrolls to the far end so the newly added set view is visible.
        scrollView.scrollTo(scrollView.getWidth(), 0);
        // Two children were just added: the divider and the new set view.
        currentSetChildIndex += 2;

        showCounterMessage(currentReps, 0, R.string.pause, 300, false);
        EventBus.getDefault().post(new RestNowSpeakEvent());
        // Pauses take even indexes and sets odd ones: first set 1, pause 2, next set 3.
        stepIndex++;
        counting = false;
        // the pause began when the last repetition was counted, i.e. before the set timeout
        pauseStartTime = System.currentTimeMillis() - 7 * 1000L;

        schedulePauseTickTask();
    }

    private void schedulePauseTickTask() {
        // The tick count lives in each task, so every pause counts up from 0.
        pauseTickTask = new TimerTask() {
            private int ticks = 0;

            @Override
            public void run() {
                // TimerTask.run executes on the Timer thread, so the view update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pauseTimerText.setText(formatTime(ticks));
                        ticks++;
                    }
                });
            }
        };
        // No initial delay, so the display shows 0 at once, then advances every second at a fixed
        // rate.
        timer.scheduleAtFixedRate(pauseTickTask, 0L, 1000L);
    }

    /**
     * Records the pause between pauseStartTime and now as a PAUSE event and adds it to
     * totalPauseMillis.
     */
    private void finishPause() {
        stopTimer();
        resetPauseTimer();
        long endTime = System.currentTimeMillis();
        // Whole seconds for the stored pause event, e.g. 12 700 ms gives 12, while totalPauseMillis
        // keeps the full milliseconds.
        int duration = (int) ((endTime - pauseStartTime) / 1000L);
        // For example, a pause of 12 700 ms adds 12 700 here but is stored as 12 seconds above.
        totalPauseMillis += (int) (endTime - pauseStartTime);
        sessionStore.saveStep(viewModel.getMainViewModel().getSession().getId(), stepIndex,
                TrainingTypes.StepType.PAUSE, duration, pauseStartTime, endTime);
    }

    /**
     * Also reached when a session resumes; overallStartTime is only taken for the very first set.
     */
    private void startActiveSet() {
        currentSetView.setBackgroundResource(R.drawable.push_up_set_background_active);
        currentSetView.setTextAppearance(getApplicationContext(), R.style.set_text_active);
        if (arrowIcon != null) {
            arrowIcon.setImageResource(R.drawable.arrow_pause);
        }
        counterText.setTextAppearance(getApplicationContext(), R.style.push_up_counter_text);
        counterText.setTypeface(PushUpUtils.getCounterTypeface(this));
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(PushUpUtils.formatDuration(this, 0));
        tapToContinueText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.VISIBLE);
        recordText.setText(String.valueOf(bestSetReps));
        // The overall total is shown only from the second set on, since there is nothing to add up
        // before that.
        if (stepIndex > 0) {
            overallContainer.setVisibility(View.VISIBLE);
            overallText.setText(String.valueOf(totalCount));
        }
        if (stepIndex == 0) {
            overallStartTime = System.currentTimeMillis();
        }
        // The first set gets index 1, which finishPushUps uses to detect the first set.
        stepIndex++;
        counting = true;
        currentReps = 0;
        counterText.setText(String.valueOf(currentReps));
        // The field is reused as the set start; finishPushUps stores it as the SET step's start
        // time.
        pauseStartTime = System.currentTimeMillis();
        ActivityStateTracker.getInstance().setActive(true);
    }

    /**
     * recordTrialEnd is true when the user ends training while counting and false when the set
     * timeout ended the set.
     */
    private void finishPushUps(boolean recordTrialEnd) {
        Logger.tag("pushup").debug("finishPushUps: recordTrialEnd: " + recordTrialEnd);
        long endTime = System.currentTimeMillis();
        stopTimer();
        // Added before the check below, so a set with 0 reps leaves the total unchanged and saves
        // nothing while the total is still 0.
        totalCount += currentReps;

        if (totalCount > 0) {
            // On the first set the session is created here, and the stored record is read before
            // any set of this session is written.
            if (stepIndex == 1) {
                previousRecord = sessionStore.getRecord(this);
                startSession(TrainingTypes.SessionType.RECORD, 0);
            }
            // On a timeout, the timer fired 7 s after the last repetition, so subtracting 7 s sets
            // the end at that repetition; a user-ended set ends now.
            long eventEndTime = recordTrialEnd ? System.currentTimeMillis()
                    : System.currentTimeMillis() - 7L * 1000L;
            sessionStore.saveStep(viewModel.getMainViewModel().getSession().getId(), stepIndex,
                    TrainingTypes.StepType.SET, currentReps, pauseStartTime, eventEndTime);
            TrainingSession currentSession = PushUpViewModel.getInstance()
                    .getMainViewModel().getSession();
            // Same duration formula that saveSession writes to the store.
            currentSession.setDuration(PushUpUtils.getDurationForReps(totalCount)
                    + PushUpUtils.getDurationForMillis(totalPauseMillis));
            currentSession.setTotalReps(totalCount);
            // Uses max because maxReps is only raised a few lines below.
            currentSession.setMaxReps(Math.max(maxReps, currentReps));
            currentSession.setEndTime(endTime);
            int storedRecord = sessionStore.getRecord(this);
            // bestSetReps is the greater of this set and the stored record.
            bestSetReps = currentReps > storedRecord ? currentReps : storedRecord;
            if (currentReps > maxReps) {
                maxReps = currentReps;
            }
        }
    }

    /**
     * The done button takes the same path as the back key.
     */
    public void onDoneClick(View v) {
        onBackPressed();
    }

    /**
     * Displays a confirmation dialog to stop the training.
     */
    public void showStopDialog() {
        ConfirmDialogs.show(PushUpRecordActivity.this,
                ConfirmDialogs.create(PushUpRecordActivity.this,
                        R.string.dialog_stop_training,
                        R.string.dialog_stop_training_message,
                        R.string.ok, new ConfirmDialog.PositiveListener() {

                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                ConfirmDialogs.dismiss(PushUpRecordActivity.this, dialog);
                                finishTraining();
                            }
                        }, R.string.cancel, new ConfirmDialog.NegativeListener() {

                            @Override
                            public void onCancel(ConfirmDialog dialog) {
                                // On cancel, a running countdown is dropped and detection reset so
                                // counting restarts cleanly; a set with counts gets back the
                                // timeout that onBackPressed removed.
                                if (isCountdown) {
                                    resetPauseTimer();
                                    startRestTimer();
                                } else if (counting && currentReps > 0) {
                                    timeoutHandler.sendEmptyMessageDelayed(0, 7000);
                                }

                                ConfirmDialogs.dismiss(PushUpRecordActivity.this, dialog);
                            }
                        }));
    }

    /**
     * Either discards the session and returns to the start screen, or asks
     * whether the training should be stopped.
     */
    @Override
    public synchronized void onBackPressed() {
        // Stops the running set from ending on a timeout while the decision or dialog is pending.
        timeoutHandler.removeMessages(0);
        if (hasNoProgress()) {
            discardSession();
            // Rebuilds the task stack with the main screen before this activity finishes.
            TaskStackBuilder.create(getApplicationContext()).addNextIntent(PushUpUtils.getMainIntent(getApplicationContext())).startActivities();
            finish();
        } else {
            if (isCountdown) {
                // Holds the get-ready countdown so it cannot end the pause while the stop dialog
                // is open.
                pauseCountdown();
            }
            showStopDialog();
        }
    }

    /**
     * Finishes the current training. If the user performed training sets, the
     * training is saved and its summary is shown, otherwise the start screen
     * is opened.
     */
    public void finishTraining() {
        // Without this, a pending timeout could call finishPushUps and startPause after the
        // session was saved.
        timeoutHandler.removeMessages(0);
        // Saving first closes a running set, so maxReps and totalCount include it before the
        // record test.
        boolean exerciseWasPerformed = saveSession();
        // For example, a stored record of 12 and a best set of 15 this session gives true; 15
        // against 15 gives false.
        boolean isNewRecord = maxReps > 0 && previousRecord < maxReps;
        if (isNewRecord) {
            PushUpViewModel.getInstance().getMainViewModel().setNewRecord(true);
        }
        if (exerciseWasPerformed) {
            startActivity(SummaryIntents.create(this, isNewRecord));
        } else {
            TaskStackBuilder.create(getApplicationContext()).addNextIntent(PushUpUtils.getMainIntent(getApplicationContext())).startActivities();
        }

        // Adds the time since the current set or pause began.
        DurationTracker.getInstance().addDuration(System.currentTimeMillis() - pauseStartTime, false);
        finish();
    }

    /**
     * Saves the current training.
     *
     * @return {@code true} if training session was saved
     */
    private boolean saveSession() {
        boolean sessionSaved = false;
        // A running set is saved with its real end time rather than the timeout-adjusted one.
        if (counting) {
            finishPushUps(true);
        }
        // With no repetitions at all nothing is written and false is returned, so finishTraining
        // opens the start screen instead of the summary.
        if (totalCount != 0) {
            int trainingTime = PushUpUtils.getDurationForReps(totalCount) + PushUpUtils.getDurationForMillis(totalPauseMillis);
            long sessionId = viewModel.getMainViewModel().getSession().getId();
            sessionStore.updateSession(sessionId,
                    totalCount, maxReps, totalPauseMillis, trainingTime,
                    System.currentTimeMillis(), false);
            SessionHelper.onSessionFinished(this, PushUpViewModel.getInstance()
                    .getMainViewModel().getSession());
            // Refreshes home-screen widgets after the store holds the new totals.
            DradatroPushUpAppWidgetProvider.updateWidgets(getApplicationContext());
            sessionSaved = true;
        }
        return sessionSaved;
    }

    @Override
    protected boolean isReadyForInput() {
        return !isCountdown;
    }

    @Override
    protected boolean isSetActive() {
        return counting;
    }

    @Override
    protected void onCountUp() {
        // The value 1 is only logged here and passed on to the superclass.
        onCountValueChanged(1);
    }

    @Override
    protected void onTrainingStarted() {
        super.onTrainingStarted();
        // The first set starts immediately; the voice prompt to beat the record is posted only
        // when a record above 0 exists.
        startActiveSet();
        if (TrainingPlanManager.getInstance(this).getRecord(this) > 0) {
            EventBus.getDefault().post(new BeatRecordSpeakEvent(bestSetReps));
        }
    }

    /**
     * Ends the current set and starts a pause once no repetition was counted
     * within the set timeout.
     */
    private static class SetTimeoutHandler extends Handler {

        /**
         * A weak reference, so a delayed message does not keep a destroyed activity alive.
         */
        private final WeakReference<PushUpRecordActivity> activityRef;

        SetTimeoutHandler(final PushUpRecordActivity activity) {
            activityRef = new WeakReference<PushUpRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PushUpRecordActivity activity = activityRef.get();
            // A late timeout after the activity is gone or finishing is logged and ignored.
            if (activity != null && !activity.isFinishing()) {
                // The set must be saved first: startPause replaces currentSetView and advances
                // stepIndex, which would mislabel the saved set.
                activity.finishPushUps(false);
                activity.startPause();
            } else {
                Logger.tag("PushUpRecordActivity").error("!!!SetDetectionHandler::handleMessage - ativity is null || finishing!!!");
            }
        }
    }
}
