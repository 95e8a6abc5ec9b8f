/*
 * Runs a training-plan workout as an alternating sequence of counted sets and timed pauses, on top
 * of the counter, ticker, timer and views supplied by PushUpBaseActivity. buildSetViews lays out
 * one view per set with dividers between them. The fields stepIndex, currentSetChildIndex,
 * counting and paused then track where the user is in the plan. Ticks, training start and
 * base-class requests queue messages to TrainingHandler, which calls advanceTraining; that either
 * finishes a set and starts a pause, or ends a pause and starts the next set. Each step is saved
 * to sessionStore as it ends. The final set updates the session, plan position and reminder and
 * opens the summary, while leaving early saves partial progress after a confirmation dialog.
 */
package com.dradatro.android.pushup.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.TaskStackBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.tracking.ActivityStateTracker;
import com.dradatro.android.common.util.tracking.DurationTracker;
import com.dradatro.android.gamification.events.AwardEvent;
import com.dradatro.android.pushup.appWidget.DradatroPushUpAppWidgetProvider;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.pushup.data.SessionStepRecord;
import com.dradatro.android.pushup.data.TrainingPlan;
import com.dradatro.android.pushup.data.TrainingSession;
import com.dradatro.android.pushup.data.TrainingStep;
import com.dradatro.android.pushup.events.ui.SessionAbortedEvent;
import com.dradatro.android.pushup.events.voiceFeedback.GetReadyEvent;
import com.dradatro.android.pushup.events.voiceFeedback.PushUpsToGoSpeakEvent;
import com.dradatro.android.pushup.events.voiceFeedback.RestNowSpeakEvent;
import com.dradatro.android.pushup.events.voiceFeedback.TrainingCompletedEvent;
import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.pro.ProManager;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.pushup.util.SessionHelper;
import com.dradatro.android.pushup.util.SummaryIntents;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.codec.ConfirmDialog;
import app.codec.ConfirmDialogs;
import app.codec.Logger;

public class PushUpTrainingActivity extends PushUpBaseActivity {

    /**
     * Best set stored before this session, compared with maxReps to decide whether the summary
     * shows a new record; -1 until onCreate reads it, and reset to -1 after the plan finishes.
     */
    private int previousRecord = -1;

    /**
     * Every message it receives, always sent with id 0, triggers one advanceTraining call;
     * cancelPendingAdvance removes all queued ones by that id.
     */
    private final TrainingHandler handler = new TrainingHandler(this);

    /**
     * Plan step now in progress, a set or a pause, loaded by startSet and startPause at the
     * position given by stepIndex.
     */
    private TrainingStep currentStep;
    private TrainingPlan trainingPlan;

    /**
     * Number of plan steps of every type, counted in buildSetViews; stepIndex equal to it means
     * the last step has begun.
     */
    private int totalItems;

    /**
     * Start time in milliseconds of the current set or pause, used for the durations and time
     * ranges saved with each step.
     */
    private long setStartTime;
    /**
     * Set once the final set reaches zero; it makes back press finish the plan instead of asking
     * to leave.
     */
    private boolean trainingCompleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here so an abort before the first set is finished still has a record to compare
        // against; finishSet reads it again after the first set.
        previousRecord = sessionStore.getRecord(this);
        if (PushUpUtils.useLandscape(this))  {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter().reportScreenView(this, "session_trainingplan");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected View createContentView() {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.activity_push_up, null, false);
        }
        return contentView;
    }

    @Override
    protected void initTrainingPlan() {
        super.initTrainingPlan();

        // Users without pro are moved to the fixed start level and plan at day 1 each time the
        // plan is initialised, so getCurrentPlan below loads that plan.
        ProManager proManager = ProManager.getInstance();
        if (!proManager.isPro()) {
            sessionStore.setCurrentPosition(proManager.getStartLevel(), proManager.getStartPlanId(), 1);
        }
        trainingPlan = sessionStore.getCurrentPlan();
        awardPending = false;

        // Starts at the plan's rep total and is lowered by one per tick in handleTick, feeding the
        // overall "to go" number.
        remainingCount = trainingPlan.getTotalReps();

        super.initTrainingPlan();
    }

    @Override
    protected void buildSetViews() {
        super.buildSetViews();

        actionSwitcher.setCurrentText(getString(R.string.abort).toUpperCase(Locale.getDefault()));
        overallLabel.setText(getString(R.string.overall_to_go).toUpperCase());

        // Only SET steps get a view, with a divider inserted before every set view but the first.
        // Set views therefore sit at child indexes 0, 2, 4 and the divider after a set at the next
        // odd index, which startPause relies on. E.g. steps SET 10, PAUSE 60, SET 8 give children
        // set(10), divider, set(8) and totalItems 3.
        final List<TrainingStep> trainingList = trainingPlan.getSteps();
        int setIndex = 0;
        for (int index = 0; index < trainingList.size(); index++) {
            final TrainingStep step = trainingList.get(index);
            if (step.getType() == TrainingTypes.StepType.SET) {
                TextView setView = (TextView) inflater.inflate(R.layout.push_up_set_item, null, false);
                setView.setText(String.valueOf(step.getValue()));

                // The first set becomes the current one, and its target primes the counter before
                // training starts.
                if (setIndex == 0) {
                    currentSetView = setView;
                    currentSetChildIndex = 0;
                    currentReps = step.getValue();
                    counterText.setText(String.valueOf(currentReps));
                } else {
                    setsContainer.addView(createSetDivider());
                }
                setsContainer.addView(setView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setIndex++;
            }
            // Counted outside the type check, so pauses add to totalItems as well.
            totalItems++;
        }

        // Assumes the plan has at least one step; the first step is expected to be a set.
        currentStep = trainingPlan.getSteps().get(0);
    }

    @Override
    protected synchronized boolean handleTick(int currentSecond) {
        if (!super.handleTick(currentSecond)) {
            // go directly into pause when pushups == 0
            if (currentReps == 0) {
                // Before the last step, a set that hit zero disables counter clicks and advances
                // after 500 ms; any other step advances at once.
                if (stepIndex != totalItems) {
                    if (currentStep.getType() == TrainingTypes.StepType.SET) {
                        counterText.setClickable(false);
                        handler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } else if (stepIndex == totalItems) { // training session finished
                    trainingCompleted = true;
                    currentReps = currentStep.getValue();
                    counterText.setText(String.valueOf(currentReps));
                    doneView.setVisibility(View.VISIBLE);
                    actionSwitcher.setText(getString(R.string.i_am_done).toUpperCase(Locale.getDefault()));

                    EventBus.getDefault().post(new TrainingCompletedEvent());
                }
            }

            // On the last step the set view mirrors the counter.
            if (stepIndex == totalItems) {
                currentSetView.setText(String.valueOf(currentReps));
            }

            if (isTrainingCompleted()) {
                subtitleText.setVisibility(View.GONE);
            }

            // The overall count stops at zero rather than going negative.
            if (remainingCount > 0) {
                remainingCount--;
                overallText.setText(String.valueOf(remainingCount));
            }
        }
        return true;
    }

    @Override
    protected boolean isCounting() {
        return counting;
    }

    @Override
    protected synchronized void onAdvanceRequested() {
        // Advances are queued instead of run here, so they go through the same message id that
        // back press cancels.
        handler.sendEmptyMessage(0);
    }

    public void onDoneClick(final View view) {
        onBackPressed();
    }

    @Override
    protected boolean isTrainingCompleted() {
        return trainingCompleted;
    }

    /**
     * Called right after finishSet; stepIndex now points at the pause step, because startSet
     * already incremented it.
     */
    private void startPause() {
        paused = true;

        currentStep = trainingPlan.getSteps().get(stepIndex);
        // currentSetChildIndex still points at the set just finished; its following divider is
        // highlighted as the active pause.
        currentSetView = (TextView) setsContainer.getChildAt(currentSetChildIndex);
        arrowIcon = (ImageView) setsContainer.getChildAt(currentSetChildIndex + 1);
        arrowIcon.setImageResource(R.drawable.arrow_pause_active);

        counterText.setTextAppearance(getApplicationContext(), R.style.push_up_counter_pause_text);
        counterText.setTypeface(PushUpUtils.getCounterTypeface(this));

        timeText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.pause).toUpperCase(Locale.getDefault()));
        subtitleText.setTextAppearance(this, R.style.push_up_counter_subtext_accent);
        subtitleText.setTypeface(PushUpUtils.getCounterTypeface(this));

        recordLayout.setVisibility(View.GONE);
        recordIcon.setVisibility(View.GONE);

        timeText.setVisibility(View.GONE);

        scrollView.scrollTo(scrollView.getWidth(), 0);
        // Moves past the divider to the next set view, which startSet will highlight.
        currentSetChildIndex += 2;

        // The pause step's value is its length in seconds.
        restSeconds = currentStep.getValue();
        animateCounter(0, restSeconds - 1, restSeconds, 700, true);

        // add skip pause button
        inflater.inflate(R.layout.button_panel_item, buttonPanel, true);
        // The inflated skip button lands at child index 1 of the panel; endPause removes it again
        // as the last child.
        Button skipPause = (Button) buttonPanel.getChildAt(1);
        skipPause.setText(getString(R.string.skip_pause).toUpperCase(Locale.getDefault()));
        skipPause.setOnClickListener(getReadyClickListener);

        startRestTimer();

        EventBus.getDefault().post(new RestNowSpeakEvent());

        stepIndex++;

        // With counting false and paused true, the next advance ends this pause and starts the
        // following set.
        counting = false;
        setStartTime = System.currentTimeMillis();
    }

    /**
     * Stops the rest countdown and stores the pause as a PAUSE step under the current stepIndex.
     */
    private void endPause() {
        stopTimer();
        stopCountdownAnimation();

        // remove skip pause button
        View skipPause = buttonPanel.getChildAt(buttonPanel.getChildCount() - 1);
        if (skipPause != null) {
            buttonPanel.removeView(skipPause);
        }

        long setEndTime = System.currentTimeMillis();
        // Saved in whole seconds, truncated (59 999 ms becomes 59), while totalPauseMillis keeps
        // the exact milliseconds.
        int duration = (int) ((setEndTime - setStartTime) / 1000);

        totalPauseMillis += (int) (setEndTime - setStartTime);
        sessionStore.saveStep(viewModel.getMainViewModel().getSession().getId(), stepIndex, TrainingTypes.StepType.PAUSE, duration, setStartTime, setEndTime);
        paused = false;
    }

    private final View.OnClickListener getReadyClickListener = new View.OnClickListener() {
        // With more than 5 seconds left the countdown jumps to 5 and the timer restarts from
        // there; e.g. 40 seconds left becomes 5. At 5 or fewer a click does nothing.
        @Override
        public void onClick(final View view) {
            // shorten the remaining pause to the final countdown
            if (restSeconds > 5) {
                stopCountdownAnimation();

                // update time left count down
                animateCounter(restSeconds, 6, 5, 500, true);
                restSeconds = 5;

                EventBus.getDefault().post(new GetReadyEvent());

                startRestTimer();
            }
        }
    };

    /**
     * Loads the set at stepIndex, resets the counter to its target and highlights its view; the
     * previous divider's arrow goes back to the inactive image.
     */
    private void startSet() {
        Logger.tag("dradatroFitnessApps").debug("startPushUps");
        // Only the very first step sets the overall start time.
        if (stepIndex == 0) {
            overallStartTime = System.currentTimeMillis();
        }

        currentStep = trainingPlan.getSteps().get(stepIndex);
        currentReps = currentStep.getValue();
        EventBus.getDefault().post(new PushUpsToGoSpeakEvent(currentReps));
        currentSetView = (TextView) setsContainer.getChildAt(currentSetChildIndex);
        currentSetView.setBackgroundResource(R.drawable.push_up_set_background_active);
        currentSetView.setTextAppearance(getApplicationContext(), R.style.set_text_active);

        if (arrowIcon != null) {
            arrowIcon.setImageResource(R.drawable.arrow_pause);
        }

        counterText.setText(String.valueOf(currentReps));
        counterText.setTextAppearance(getApplicationContext(), R.style.push_up_counter_text);
        counterText.setTypeface(PushUpUtils.getCounterTypeface(this));

        timeText.setVisibility(View.VISIBLE);
        timeText.setText(PushUpUtils.formatDuration(this, 0));
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.to_go).toUpperCase(Locale.getDefault()));
        subtitleText.setTextAppearance(this, R.style.push_up_counter_subtext);
        subtitleText.setTypeface(PushUpUtils.getCounterTypeface(this));

        recordLayout.setVisibility(View.VISIBLE);
        recordText.setText(String.valueOf(bestSetReps));
        recordIcon.setVisibility(View.VISIBLE);

        overallText.setText(String.valueOf(remainingCount));

        animateCounter(0, currentReps, 0, 500, false);

        // Incremented before counting resumes, so stepIndex becomes the 1-based number of this
        // step.
        stepIndex++;

        counting = true;

        // An award is flagged when the final set starts and the best set shown is at least 20.
        if (stepIndex == totalItems && bestSetReps >= 20) {
            awardPending = true;
        }
        setStartTime = System.currentTimeMillis();

        ActivityStateTracker.getInstance().setActive(true);
    }

    /**
     * Returns false when the plan is finished and the activity is closing, so advanceTraining does
     * not start a pause; returns true after any other set.
     */
    private boolean finishSet() {
        Logger.tag("dradatroFitnessApps").debug("finishPushUps");
        long setEndTime = System.currentTimeMillis();

        stopTimer();
        DurationTracker.getInstance().addDuration(setEndTime - setStartTime, false);

        if (stepIndex == 1) { // start: cache previousRecord for achievement detection
            previousRecord = sessionStore.getRecord(this);
            startSession(TrainingTypes.SessionType.TRAINING, trainingPlan.getId());
        }

        if (stepIndex == totalItems) { // last set: save totals, update stage, schedule reminder, show summary
            long currentSessionId = viewModel.getMainViewModel().getSession().getId();

            // This is computed before currentReps is added to totalCount, so the final set's reps
            // are added here.
            int totalDuration = PushUpUtils.getDurationForReps(totalCount + currentReps) + PushUpUtils.getDurationForMillis(totalPauseMillis);

            totalCount += currentReps;
            if (currentReps > maxReps) {
                maxReps = currentReps;
            }
            sessionStore.updateSession(currentSessionId, totalCount, maxReps, totalPauseMillis, totalDuration, setEndTime, false);
            sessionStore.saveStep(currentSessionId, stepIndex, TrainingTypes.StepType.SET, currentReps, setStartTime, setEndTime);

            //check stage
            boolean hasNewStage = false;
            // A day past the plan's day count means the plan is finished; e.g. day 3 of 3 gives 4
            // > 3. If the plan is also the last of its level, the stored position moves to the
            // next day and both flags are set. Otherwise only stageUpgraded is set and the
            // position is left unchanged.
            if (((trainingPlan.getDay() + 1) > sessionStore.getDayCount(sessionStore.getCurrentPlanId()))) {
                if (((sessionStore.getPlanInfo(trainingPlan.getPlanId()).getPosition() + 1) > sessionStore.getPlanCount(sessionStore.getCurrentLevel()))) {
                    sessionStore.setCurrentPosition(sessionStore.getCurrentLevel(), sessionStore.getCurrentPlanId(), trainingPlan.getDay() + 1);
                    viewModel.getSettingsViewModel().getAppSettings().stageUpgraded.set(true);
                    viewModel.getSettingsViewModel().getAppSettings().trainingPlanCompleted.set(true);
                } else {
                    viewModel.getSettingsViewModel().getAppSettings().stageUpgraded.set(true);
                }
                hasNewStage = true;
            } else {
                // Still within the plan: the next session starts at the next day.
                sessionStore.setCurrentPosition(sessionStore.getCurrentLevel(), sessionStore.getCurrentPlanId(), trainingPlan.getDay() + 1);
            }

            DradatroPushUpAppWidgetProvider.updateWidgets(getApplicationContext());

            scheduleReminder();

            if(hasNewStage){
                EventBus.getDefault().post(new AwardEvent());
            }

            // A record means the best set of this session beats the record read after the first
            // set.
            final boolean newRecord = previousRecord < maxReps;
            if(newRecord){
                PushUpViewModel.getInstance().getMainViewModel().setNewRecord(true);
            } else {
                PushUpViewModel.getInstance().getMainViewModel().setMotivationNumber(getMotivationNumber());
            }

            Context context = getApplicationContext();
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            // The main screen goes below the summary in the back stack, so leaving the summary
            // returns there.
            taskStackBuilder.addNextIntent(PushUpUtils.getMainIntent(context));

            TrainingSession session = PushUpViewModel.getInstance().getMainViewModel().getSession();
            session.setDuration(totalDuration);
            session.setTotalReps(totalCount);
            session.setMaxReps(maxReps);
            session.setEndTime(setEndTime);
            SessionHelper.onSessionFinished(this, session);

            taskStackBuilder.addNextIntent(SummaryIntents.create(this, newRecord));
            taskStackBuilder.startActivities();

            finish();
            previousRecord = -1;
            return false;

        } else {
            // A set only finishes once its counter reaches zero, so its full target is counted and
            // saved as the reps done.
            totalCount += currentStep.getValue();
            sessionStore.saveStep(viewModel.getMainViewModel().getSession().getId(), stepIndex, TrainingTypes.StepType.SET, currentStep.getValue(), setStartTime, setEndTime);

            // bestSetReps becomes the larger of this set's target and the stored record; the next
            // set shows it as the record.
            int storedRecord = sessionStore.getRecord(this);
            if (currentStep.getValue() > storedRecord) {
                bestSetReps = currentStep.getValue();
            } else {
                bestSetReps = storedRecord;
            }
            if (currentStep.getValue() > maxReps) {
                maxReps = currentStep.getValue();
            }

            return true;
        }
    }

    /**
     * Places the reminder dayInterval days ahead at the current time of day, with seconds and
     * milliseconds zeroed; e.g. finishing at 18:42:37 with an interval of 2 gives 18:42:00 two
     * days later.
     */
    private void scheduleReminder() {
        final int dayInterval = trainingPlan.getDaysUntilNext();

        // set reminder
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, dayInterval);

        PushUpUtils.scheduleReminder(this, calendar, false);
    }

    /**
     * Drives the set/pause cycle: while counting it ends the set and starts a pause if the plan
     * goes on. Otherwise it closes any running pause and starts the next set.
     */
    private void advanceTraining() {
        if (isCounting()) {
            if (finishSet()) {
                startPause();
            }
        } else {
            if (paused) {
                endPause();
            }
            startSet();
        }
    }

    /**
     * Saves the step in progress when leaving early: during a set it saves setReps as the reps
     * done, and during a pause it saves the elapsed seconds and ignores setReps.
     */
    private void recordSetProgress(final int setReps, final long setEndTime) {
        if (isCounting()) {
            // Still on the first set, the session record does not exist yet, since finishSet only
            // creates it after that set, so it is created before saving.
            if (stepIndex == 1) {
                startSession(TrainingTypes.SessionType.TRAINING, trainingPlan.getId());
            }

            // update current set record
            sessionStore.saveStep(viewModel.getMainViewModel().getSession().getId(), stepIndex, TrainingTypes.StepType.SET, setReps, setStartTime, setEndTime);
            DradatroPushUpAppWidgetProvider.updateWidgets(getApplicationContext());
        } else {
            int pauseDuration = (int) ((setEndTime - setStartTime) / 1000);
            sessionStore.saveStep(viewModel.getMainViewModel().getSession().getId(), stepIndex, TrainingTypes.StepType.PAUSE, pauseDuration, setStartTime, setEndTime);
        }
    }

    private void cancelPendingAdvance() {
        handler.removeMessages(0);
    }

    @Override
    protected synchronized void onTrainingStarted() {
        super.onTrainingStarted();
        handler.sendEmptyMessage(0);
    }

    @Override
    public synchronized void onBackPressed() {
        cancelPendingAdvance(); // remove pending advances

        // Ticker, sensors and voice are stopped before the dialog so nothing counts or advances
        // while it is open; both Continue and cancelling the dialog go to onDialogCancelled.
        stopTicker();
        stopSensors();
        stopVoiceFeedback();

        if (stepIndex == totalItems && trainingCompleted) {
            // just continue
            advanceTraining();
            return;
        }

        final Dialog dialog = ConfirmDialogs.create(this, R.string.dialog_leave_training_title, R.string.dialog_leave_training_message,
                R.string.dialog_continue, new ConfirmDialog.PositiveListener() {
                    @Override
                    public void onConfirm(final ConfirmDialog dialog) {
                        onDialogCancelled(dialog.dialog);
                    }
                },
                R.string.exit, new ConfirmDialog.NegativeListener() {
                    @Override
                    public void onCancel(final ConfirmDialog dialog) {
                        // setTarget minus currentReps is the reps done in the current set; e.g.
                        // target 12 with 4 remaining gives 8.
                        final int setTarget = currentStep.getValue();

                        // start over and don't save if the user has not done a single push-up
                        if (hasNoProgress() || (stepIndex == 1 && setTarget - currentReps == 0)) {
                            discardSession();
                            ConfirmDialogs.dismiss(PushUpTrainingActivity.this, dialog);
                            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());
                            taskStackBuilder.addNextIntent(PushUpUtils.getMainIntent(getApplicationContext()));
                            taskStackBuilder.startActivities();
                            finish();

                            return;
                        }

                        final long setEndTime = System.currentTimeMillis();
                        recordSetProgress(setTarget - currentReps, setEndTime);

                        int pauseMillis = 0;
                        int totalSessionReps = 0;
                        int bestSessionSet = 0;
                        long currentSessionId = viewModel.getMainViewModel().getSession().getId();

                        // Totals are rebuilt from the stored steps, so they include the partial
                        // step saved just above.
                        List<SessionStepRecord> steps = sessionStore.getSteps(currentSessionId);
                        for (SessionStepRecord step : steps) {
                            int value = step.getValue();
                            if (step.getType() == TrainingTypes.StepType.SET) {
                                if (value > bestSessionSet) {
                                    bestSessionSet = value;
                                }
                                totalSessionReps += value;
                            } else {
                                // pause (seconds to milliseconds conversion)
                                pauseMillis += value * 1000;
                            }
                        }

                        // update session duration
                        int totalDuration = PushUpUtils.getDurationForReps(totalSessionReps) + PushUpUtils.getDurationForMillis(pauseMillis);

                        // Stores the rebuilt totals with the last argument true, where the
                        // finished-plan path in finishSet passes false.
                        sessionStore.updateSession(currentSessionId, totalSessionReps, bestSessionSet, pauseMillis, totalDuration, setEndTime, true);

                        DradatroPushUpAppWidgetProvider.updateWidgets(getApplicationContext());

                        ConfirmDialogs.dismiss(PushUpTrainingActivity.this, dialog);

                        EventBus.getDefault().post(new SessionAbortedEvent());

                        // maxReps is raised to the best stored set before comparing with
                        // previousRecord.
                        maxReps = maxReps < bestSessionSet ? bestSessionSet : maxReps;
                        final boolean newRecord = maxReps > previousRecord;

                        TrainingSession session = PushUpViewModel.getInstance().getMainViewModel().getSession();
                        session.setDuration(totalDuration);
                        session.setTotalReps(totalSessionReps);
                        session.setMaxReps(bestSessionSet);
                        session.setEndTime(setEndTime);
                        SessionHelper.onSessionFinished(PushUpTrainingActivity.this, session);

                        TaskStackBuilder.create(getApplicationContext())
                                .addNextIntent(PushUpUtils.getMainIntent(getApplicationContext()))
                                .addNextIntent(SummaryIntents.create(PushUpTrainingActivity.this, newRecord))
                                .startActivities();
                        finish();
                    }
                }
        );
        // back on the dialog continues as "Continue" does
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                onDialogCancelled(dialog);
            }
        });

        ConfirmDialogs.show(this, dialog);
    }

    private class TrainingHandler extends Handler {

        /**
         * Holds the activity weakly; a message arriving when it has been cleared is dropped
         * without advancing.
         */
        private final WeakReference<PushUpTrainingActivity> activityRef;

        TrainingHandler(final PushUpTrainingActivity activity) {
            activityRef = new WeakReference<PushUpTrainingActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final PushUpTrainingActivity activity = activityRef.get();
            if (activity != null) {
                advanceTraining();
            }
        }
    }
}
