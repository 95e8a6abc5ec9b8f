package com.dradatro.android.pushup.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.common.ui.layout.CustomDialog;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.log.Logger;
import com.dradatro.android.common.util.tracking.TrainingStateMonitor;
import com.dradatro.android.common.util.tracking.TrainingTimeTracker;
import com.dradatro.android.pushup.appWidget.DradatroPushUpAppWidgetProvider;
import com.dradatro.android.pushup.data.TrainingContract;
import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.events.voiceFeedback.BeatRecordSpeakEvent;
import com.dradatro.android.pushup.events.voiceFeedback.GetReadyEvent;
import com.dradatro.android.pushup.events.voiceFeedback.RestNowSpeakEvent;
import com.dradatro.android.pushup.model.TrainingSession;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.pushup.util.SessionHelper;
import com.dradatro.android.pushup.util.SessionSummary;
import com.dradatro.android.pushup.util.TrackingHelper;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class PushUpRecordActivity extends PushUpBaseActivity {

    private TimerTask countdownTask;
    private long pauseStartTime;
    private final SetTimeoutHandler timeoutHandler = new SetTimeoutHandler(this);
    private boolean isCountdown;
    private int recordId = -1;
    private Timer timer = new Timer();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PushUpUtils.isLandscapeMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        TrackingHelper.getInstance().reportScreenView(this, "session_record");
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
        if (countdownTask != null) {
            countdownTask.cancel();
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
    protected void resetUi() {
        super.resetUi();
        doneSwitcher.setCurrentText(getString(R.string.i_am_done).toUpperCase());
        totalLabel.setText(getString(R.string.overall).toUpperCase());
        counterView.setText(String.valueOf(0));
        itemCount = 0;
        currentSetView = (TextView) inflater.inflate(R.layout.push_up_set_item, null, false);
        setsContainer.addView(currentSetView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        currentSetView.setText(String.valueOf(0));
        tapToContinueView.setText(getString(R.string.tap_to_continue).toString().toUpperCase());
    }

    @Override
    protected View createContentView() {
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.activity_push_up, null, false);
        }
        return rootView;
    }

    @Override
    protected synchronized boolean onCountValueChanged(int counterValue) {
        Logger.verbose("pushup", "onCountValueChanged, type: " + counterValue);
        // Counter input is handled only while not counting. The branches run in order: a first tap
        // during a pause starts a 5-step countdown; a tap once the countdown is at 1 or below ends
        // the pause and starts a set; taps during the countdown are ignored; otherwise the base
        // class may consume the value, and if not, the repetition is shown and the set timeout
        // restarted.
        if (!isCounting()) {
            if (!isActiveSet && !isCountdown) {
                isCountdown = true;
                countdownValue = 5;
                counterView.setText(formatCountdown(countdownValue));
                tapToContinueView.setVisibility(View.GONE);
                EventManager.getInstance().fire(new GetReadyEvent());
                Logger.debug("pushup", "onCountValueChanged, schedulePauseTimer");
                resetDetection();
                // Stops the rest-time ticker started in startPause; assumes a pause already
                // scheduled countdownTask, since it is not null-checked here.
                countdownTask.cancel();
                countdownView.setVisibility(View.GONE);
            } else if (countdownValue <= 1 && !isActiveSet) {
                isCountdown = false;
                Logger.debug("pushup", "onCountValueChanged: finishPause, currentPause: " + countdownValue + ", currentlyActiveIsSet: " + isActiveSet);
                finishPause();
                startActiveSet();
            } else if (isCountdown) {
                Logger.info("pushup", "onCountValueChanged isCountdown");
            } else if (super.onCountValueChanged(counterValue)) {
                Logger.debug("pushup", "onCountValueChanged consumed");
            } else {
                currentSetView.setText(String.valueOf(repCount));
                currentSetView.setBackgroundResource(R.drawable.push_up_set_background_active);
                currentSetView.setTextAppearance(getApplicationContext(), R.style.set_text_active);
                Logger.info("pushup", "onCountValueChanged send message to handler");
                timeoutHandler.removeMessages(0);
                // Each counted repetition restarts a 7 s timeout; if no further repetition
                // arrives, SetTimeoutHandler ends the set and starts a pause. Removing the old
                // message first keeps only one timeout pending.
                timeoutHandler.sendEmptyMessageDelayed(0, 7000);
                // Shows the running overall total, which includes the reps of the current set not
                // yet added to totalCount.
                totalRepView.setText(String.valueOf(totalCount + repCount));
            }
        }
        return true;
    }

    /**
     * Called from the set timeout: appends a pause marker and a fresh set item, switches the
     * counter to pause styling and starts a rest-time ticker.
     */
    private void startPause() {
        pauseIcon = createPauseIcon();

        currentSetView = (TextView) inflater.inflate(R.layout.push_up_set_item, null, false);
        setsContainer.addView(pauseIcon);
        setsContainer.addView(currentSetView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        currentSetView.setText(String.valueOf(0));
        pauseIcon.setImageResource(R.drawable.arrow_pause_active);
        counterView.setTextAppearance(getApplicationContext(), R.style.push_up_counter_pause_text);
        counterView.setTypeface(PushUpUtils.getCounterTypeface(this));
        timeView.setVisibility(View.GONE);
        tapToContinueView.setVisibility(View.VISIBLE);
        tapToContinueView.setText(getString(R.string.tap_to_continue).toString().toUpperCase());
        pauseLabel.setVisibility(View.GONE);
        setsLabel.setVisibility(View.GONE);
        countdownView.setVisibility(View.VISIBLE);
        scrollView.scrollTo(scrollView.getWidth(), 0);
        // Two views were appended, the pause icon and the new set item.
        itemCount += 2;

        showPauseMessage(repCount, 0, R.string.pause, 300, false);
        EventManager.getInstance().fire(new RestNowSpeakEvent());
        setCount++;
        isActiveSet = false;
        // the pause began when the last repetition was counted, i.e. before the set timeout
        pauseStartTime = System.currentTimeMillis() - 7 * 1000L;

        scheduleCountdownTimer();
    }

    /**
     * Ticks once per second starting immediately; the displayed value is the number of elapsed
     * ticks, updated on the UI thread because TimerTask runs on the timer's thread.
     */
    private void scheduleCountdownTimer() {
        countdownTask = new TimerTask() {
            private int ticks = 0;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownView.setText(formatCountdown(ticks));
                        ticks++;
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(countdownTask, 0L, 1000L);
    }

    /**
     * Records the pause between pauseStartTime and now as a PAUSE event and adds it to
     * totalPauseMs.
     */
    private void finishPause() {
        stopCounting();
        pauseCounting();
        long endTime = System.currentTimeMillis();
        // Whole seconds for the stored pause event, e.g. 12 700 ms gives 12, while totalPauseMs
        // keeps the full milliseconds.
        int duration = (int) ((endTime - pauseStartTime) / 1000L);
        totalPauseMs += (int) (endTime - pauseStartTime);
        statsRepository.saveEvent(mVm.getSession().getId(), setCount,
                TrainingContract.EventType.PAUSE, duration, pauseStartTime, endTime);
    }

    /**
     * Also reached when a session resumes; firstSetTime is only taken for the very first set.
     */
    private void startActiveSet() {
        currentSetView.setBackgroundResource(R.drawable.push_up_set_background_active);
        currentSetView.setTextAppearance(getApplicationContext(), R.style.set_text_active);
        if (pauseIcon != null) {
            pauseIcon.setImageResource(R.drawable.arrow_pause);
        }
        counterView.setTextAppearance(getApplicationContext(), R.style.push_up_counter_text);
        counterView.setTypeface(PushUpUtils.getCounterTypeface(this));
        timeView.setVisibility(View.VISIBLE);
        timeView.setText(PushUpUtils.formatDuration(this, 0));
        tapToContinueView.setVisibility(View.GONE);
        pauseLabel.setVisibility(View.VISIBLE);
        recordView.setText(String.valueOf(bestRecord));
        if (setCount > 0) {
            setsLabel.setVisibility(View.VISIBLE);
            totalRepView.setText(String.valueOf(totalCount));
        }
        if (setCount == 0) {
            firstSetTime = System.currentTimeMillis();
        }
        setCount++;
        isActiveSet = true;
        repCount = 0;
        counterView.setText(String.valueOf(repCount));
        // From here pauseStartTime marks the start of the set, used as the start of its SET event
        // and by finishTraining.
        pauseStartTime = System.currentTimeMillis();
        TrainingStateMonitor.getInstance().setTrainingActive(true);
    }

    /**
     * Adds the set's reps to the total and stores the set. The session itself is created lazily on
     * the first set with repetitions, so a training with no repetitions never starts one.
     */
    private void finishPushUps(boolean recordTrialEnd) {
        Logger.debug("pushup", "finishPushUps: recordTrialEnd: " + recordTrialEnd);
        long endTime = System.currentTimeMillis();
        stopCounting();
        totalCount += repCount;

        if (totalCount > 0) {
            if (setCount == 1) {
                // The previous record is captured before any set of this training is saved, for
                // the new-record check in finishTraining.
                recordId = statsRepository.getRecordId(this);
                startSession(TrainingContract.SessionType.RECORD, 0);
            }
            long eventEndTime = recordTrialEnd ? System.currentTimeMillis()
                    : System.currentTimeMillis() - 7L * 1000L;
            statsRepository.saveEvent(mVm.getSession().getId(), setCount,
                    TrainingContract.EventType.SET, repCount, pauseStartTime, eventEndTime);
            TrainingSession currentSession = PushUpViewModel.getInstance()
                    .getMainViewModel().getSession();
            // Duration is estimated from repetitions plus the accumulated pause time.
            currentSession.setDuration(PushUpUtils.repetitionsToSeconds(totalCount)
                    + PushUpUtils.millisToSeconds((long) totalPauseMs));
            currentSession.setRepetitions(totalCount);
            currentSession.setBestSet(bestCount);
            currentSession.setEndTime(endTime);
            int storedRecord = statsRepository.getRecordId(this);
            // bestRecord is the greater of this set and the stored record.
            bestRecord = repCount > storedRecord ? repCount : storedRecord;
            if (repCount > bestCount) {
                bestCount = repCount;
            }
        }
    }

    public void onDoneClick(View v) {
        onBackPressed();
    }

    /**
     * Displays a confirmation dialog to stop the training.
     */
    public void showStopDialog() {
        DialogHelper.toggleDialog(PushUpRecordActivity.this,
                DialogHelper.createDialog(PushUpRecordActivity.this,
                        R.string.dialog_stop_training,
                        R.string.dialog_stop_training_message,
                        R.string.ok, new CustomDialog.PositiveListener() {

                            @Override
                            public void onClick(CustomDialog dialog) {
                                DialogHelper.toggleDialog(PushUpRecordActivity.this, dialog);
                                finishTraining();
                            }
                        }, R.string.cancel, new CustomDialog.NegativeListener() {

                            @Override
                            public void onClick(CustomDialog dialog) {
                                // On cancel, a running countdown is dropped and detection reset so
                                // counting restarts cleanly.
                                if (isCountdown) {
                                    pauseCounting();
                                    resetDetection();
                                } else if (repCount < 0) {
                                    timeoutHandler.sendEmptyMessageDelayed(0, 7000);
                                }

                                DialogHelper.toggleDialog(PushUpRecordActivity.this, dialog);
                            }
                        }));
    }

    /**
     * Either discards the session and returns to the start screen, or asks
     * whether the training should be stopped.
     */
    @Override
    public synchronized void onBackPressed() {
        // A pending set timeout must not start a pause while leaving or while the stop dialog is
        // shown.
        timeoutHandler.removeMessages(0);
        if (hasProgress()) {
            discardSession();
            TaskStackBuilder.create(getApplicationContext()).addNextIntent(PushUpUtils.getMainActivityIntent(getApplicationContext())).startActivities();
            finish();
        } else {
            if (isCountdown) {
                cancelCountdown();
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
        timeoutHandler.removeMessages(0);
        boolean exerciseWasPerformed = saveSession();
        // Compared with the record captured before the first set, so a best set equal to the old
        // record is not a new record.
        boolean isNewRecord = bestCount > 0 && recordId < bestCount;
        if (isNewRecord) {
            PushUpViewModel.getInstance().getMainViewModel().setNewRecord(true);
        }
        if (exerciseWasPerformed) {
            startActivity(SessionSummary.createIntent(this, isNewRecord));
        } else {
            TaskStackBuilder.create(getApplicationContext()).addNextIntent(PushUpUtils.getMainActivityIntent(getApplicationContext())).startActivities();
        }

        // Adds time since the current set's start or the last pause start.
        TrainingTimeTracker.getInstance().addTrainingTime(System.currentTimeMillis() - pauseStartTime, false);
        finish();
    }

    /**
     * Saves the current training.
     *
     * @return {@code true} if training session was saved
     */
    private boolean saveSession() {
        boolean sessionSaved = false;
        // An unfinished set is closed with the current time as its end, not backdated.
        if (isActiveSet) {
            finishPushUps(true);
        }
        // Nothing is saved when no repetition was counted; the caller then returns to the start
        // screen.
        if (totalCount != 0) {
            int trainingTime = PushUpUtils.repetitionsToSeconds(totalCount) + PushUpUtils.millisToSeconds((long) totalPauseMs);
            long sessionId = mVm.getSession().getId();
            statsRepository.saveTrainingSession(sessionId,
                    totalCount, bestCount, totalPauseMs, trainingTime,
                    System.currentTimeMillis(), false);
            SessionHelper.onSessionFinished(this, PushUpViewModel.getInstance()
                    .getMainViewModel().getSession());
            DradatroPushUpAppWidgetProvider.updateWidgets(getApplicationContext());
            sessionSaved = true;
        }
        return sessionSaved;
    }

    @Override
    protected boolean allowsExit() {
        return !isCountdown;
    }

    @Override
    protected boolean hasActiveSet() {
        return isActiveSet;
    }

    @Override
    protected void onCountUp() {
        onCountValueChanged(1);
    }

    @Override
    protected void onSessionResumed() {
        super.onSessionResumed();
        startActiveSet();
        // The beat-record prompt is only spoken when a record already exists.
        if (TrainingPlanManager.getInstance(this).getRecordId(this) > 0) {
            EventManager.getInstance().fire(new BeatRecordSpeakEvent(bestRecord));
        }
    }

    /**
     * Ends the current set and starts a pause once no repetition was counted
     * within the set timeout.
     */
    private static class SetTimeoutHandler extends Handler {

        /**
         * Weak reference so delayed timeout messages do not keep a destroyed activity alive.
         */
        private final WeakReference<PushUpRecordActivity> activityRef;

        SetTimeoutHandler(final PushUpRecordActivity activity) {
            activityRef = new WeakReference<PushUpRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PushUpRecordActivity activity = activityRef.get();
            // Messages arriving after the activity is gone or finishing are only logged.
            if (activity != null && !activity.isFinishing()) {
                activity.finishPushUps(false);
                activity.startPause();
            } else {
                Logger.error("PushUpRecordActivity",
                        "!!!SetDetectionHandler::handleMessage - ativity is null || finishing!!!");
            }
        }
    }
}
