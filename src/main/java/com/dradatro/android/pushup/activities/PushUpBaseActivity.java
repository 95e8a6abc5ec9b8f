package com.dradatro.android.pushup.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.data.TrainingSession;
import com.dradatro.android.pushup.events.voiceFeedback.GetReadyEvent;
import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.pushup.viewmodel.MainViewModel;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;
import com.dradatro.android.voicefeedback.VoiceFeedbackPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;
import java.util.Random;

/**
 * The training screen the plan session and the record attempts share: the counter with its two
 * inputs (a tap on it and the proximity sensor), the start countdown, a one second ticker (start
 * countdown, rest countdown, set clock), the counter animation, and the session in the store.
 */
public abstract class PushUpBaseActivity extends Activity {

    /**
     * The counter shows 5, then 4 down to 0, one step per tick. Training starts on the fifth tick,
     * five seconds after onInitialized().
     */
    private static final int START_COUNTDOWN_SECONDS = 5;

    protected TrainingPlanManager sessionStore;
    protected PushUpViewModel viewModel;

    protected View contentView;
    protected LayoutInflater inflater;
    protected TextView counterText;
    protected TextSwitcher actionSwitcher;
    protected TextView overallLabel;
    protected TextView overallText;
    protected View overallContainer;
    protected TextView tapToContinueText;
    public TextView pauseTimerText;
    protected TextView timeText;
    protected TextView subtitleText;
    protected TextView recordText;
    protected View recordLayout;
    protected View recordIcon;
    protected View doneView;
    protected ViewGroup buttonPanel;
    protected HorizontalScrollView scrollView;
    protected LinearLayout setsContainer;
    protected TextView currentSetView;
    protected ImageView arrowIcon;
    protected int currentSetChildIndex;

    /**
     * A set runs.
     */
    protected boolean counting;
    protected boolean paused;
    protected boolean awardPending;
    /**
     * Counts are ignored (the start countdown runs).
     */
    protected boolean inputLocked;
    public int currentReps;
    protected int totalCount;
    protected int remainingCount;
    protected int stepIndex;
    protected int maxReps;
    protected int bestSetReps;
    protected int totalPauseMillis;
    protected long overallStartTime;
    protected int restSeconds;

    private final Handler tickHandler = new Handler(Looper.getMainLooper());
    private boolean startCountdownRunning;
    private int startCountdown;
    private boolean restTimerRunning;
    private int setSeconds;
    private ValueAnimator counterAnimator;
    private SensorManager sensorManager;
    private boolean sensorNear;
    private VoiceFeedbackPlayer voiceFeedbackPlayer;
    private TrainingSession openedSession;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Reposted before any work, so the one-second cadence holds in every branch below
            // until stopTicker() removes it.
            tickHandler.postDelayed(this, 1000);
            // The set clock is cleared whenever no set runs, so each new set's clock starts from
            // 0.
            if (!isSetActive()) {
                setSeconds = 0;
            }
            // The three uses share one ticker and are exclusive in this order: start countdown,
            // then rest countdown, then set clock.
            if (startCountdownRunning) {
                startCountdown--;
                counterText.setText(String.valueOf(startCountdown));
                if (startCountdown <= 0) {
                    startCountdownRunning = false;
                    onTrainingStarted();
                }
            } else if (restTimerRunning) {
                restSeconds--;
                handleTick(restSeconds);
            } else if (isSetActive()) {
                // Pre-increment: the first tick of a set shows 1 second, not 0.
                timeText.setText(PushUpUtils.formatDuration(PushUpBaseActivity.this, ++setSeconds));
            }
        }
    };

    private final SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // one push-up each time nose or chest comes near the phone
            boolean near = event.values[0] < event.sensor.getMaximumRange();
            // Only a far-to-near change counts, so keeping the phone near counts one push-up, not
            // one per reading.
            if (near && !sensorNear && isReadyForInput()) {
                onCountUp();
            }
            // Kept up to date even when the count is refused, so an approach that started during
            // the countdown is not counted later.
            sensorNear = near;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = PushUpViewModel.getInstance();
        sessionStore = TrainingPlanManager.getInstance(this);
        inflater = getLayoutInflater();
        // Must come before the findViewById calls below: the subclass layout has to contain all
        // these ids.
        setContentView(createContentView());

        counterText = (TextView) findViewById(R.id.push_up_counter);
        subtitleText = (TextView) findViewById(R.id.push_up_subtitle);
        timeText = (TextView) findViewById(R.id.push_up_time);
        tapToContinueText = (TextView) findViewById(R.id.push_up_tap_to_continue);
        pauseTimerText = (TextView) findViewById(R.id.push_up_pause_timer);
        recordLayout = findViewById(R.id.push_up_record);
        recordIcon = findViewById(R.id.push_up_record_icon);
        recordText = (TextView) findViewById(R.id.push_up_record_text);
        doneView = findViewById(R.id.push_up_done);
        overallContainer = findViewById(R.id.push_up_overall);
        overallLabel = (TextView) findViewById(R.id.push_up_overall_label);
        overallText = (TextView) findViewById(R.id.push_up_overall_text);
        scrollView = (HorizontalScrollView) findViewById(R.id.push_up_sets_scroll);
        setsContainer = (LinearLayout) findViewById(R.id.push_up_sets);
        buttonPanel = (ViewGroup) findViewById(R.id.push_up_buttons);
        actionSwitcher = (TextSwitcher) findViewById(R.id.push_up_action);

        counterText.setTypeface(PushUpUtils.getCounterTypeface(this));
        counterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReadyForInput()) {
                    onCountUp();
                }
            }
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        voiceFeedbackPlayer = new VoiceFeedbackPlayer(this);
        // The player is started before onInitialized() posts GetReadyEvent.
        startVoiceFeedback();

        // Order matters. initTrainingPlan() loads bestSetReps, which buildSetViews() shows. The
        // countdown is started last.
        initTrainingPlan();
        buildSetViews();
        onInitialized();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startSensors();
    }

    @Override
    protected void onPause() {
        // Unregistered while in the background and registered again in onResume, so nothing is
        // counted off screen.
        stopSensors();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The handler runs on the main looper. Without this, tick would keep posting to a
        // destroyed activity and touching its views.
        stopTicker();
        stopCountdownAnimation();
        stopVoiceFeedback();
        super.onDestroy();
    }

    protected abstract View createContentView();

    /**
     * Resets the session's figures and shows the overall figure.
     */
    protected void initTrainingPlan() {
        counting = false;
        paused = false;
        currentReps = 0;
        totalCount = 0;
        stepIndex = 0;
        maxReps = 0;
        totalPauseMillis = 0;
        // The best set starts at the stored record, so only a set above it beats it.
        bestSetReps = sessionStore.getRecord(this);
        // remainingCount is not reset here: it shows whatever value it holds when this runs.
        overallText.setText(String.valueOf(remainingCount));
    }

    /**
     * Empties the row of set views.
     */
    protected void buildSetViews() {
        setsContainer.removeAllViews();
        currentSetView = null;
        arrowIcon = null;
        currentSetChildIndex = 0;
        recordText.setText(String.valueOf(bestSetReps));
        subtitleText.setText(getString(R.string.get_ready).toUpperCase(Locale.getDefault()));
    }

    /**
     * Starts the start countdown; counts are ignored until it ends in onTrainingStarted().
     */
    protected void onInitialized() {
        // Counts from the tap and the sensor are ignored until onTrainingStarted() clears this.
        inputLocked = true;
        startCountdownRunning = true;
        startCountdown = START_COUNTDOWN_SECONDS;
        counterText.setText(String.valueOf(startCountdown));
        EventBus.getDefault().post(new GetReadyEvent());
        startTicker();
    }

    /**
     * The first set begins after the start countdown.
     */
    protected void onTrainingStarted() {
        inputLocked = false;
        subtitleText.setText("");
    }

    /**
     * True while nothing can have been counted yet: the start countdown runs.
     */
    protected boolean hasNoProgress() {
        return startCountdownRunning;
    }

    protected boolean isCounting() {
        return counting;
    }

    protected boolean isSetActive() {
        return counting;
    }

    protected boolean isReadyForInput() {
        return true;
    }

    protected boolean isTrainingCompleted() {
        return false;
    }

    /**
     * One push-up: the plan session counts the set down (up again once the plan is done).
     */
    protected void onCountUp() {
        // A count is dropped during the start countdown and whenever no set runs.
        if (inputLocked || !isCounting()) {
            return;
        }
        // Stopped first, so a running animation's end text cannot overwrite the new count.
        stopCountdownAnimation();
        // During the plan a set counts down to 0. After completion each push-up counts up.
        currentReps += isTrainingCompleted() ? 1 : -1;
        counterText.setText(String.valueOf(currentReps));
        // In the base class a set is active here, so handleTick() returns false and the push-up is
        // left to the screen.
        handleTick(currentReps);
    }

    /**
     * Adds counted push-ups to the running set; true when there was no set to count them in.
     */
    protected boolean onCountValueChanged(int count) {
        // The return value is true when nothing was added, so the caller can handle a count that
        // came without a set.
        if (!isSetActive()) {
            return true;
        }
        currentReps += count;
        counterText.setText(String.valueOf(currentReps));
        return false;
    }

    /**
     * A second of the rest countdown, or a push-up of a running set: the base handles the rest
     * countdown (and asks to go on at its end) and leaves push-ups to the screen.
     */
    protected boolean handleTick(int currentSecond) {
        if (isSetActive()) {
            return false;
        }
        counterText.setText(formatTime(currentSecond));
        // At 0 or below, the rest timer is stopped before advancing, so the next tick does not
        // count below zero.
        if (currentSecond <= 0) {
            stopTimer();
            onAdvanceRequested();
        }
        return true;
    }

    /**
     * The rest countdown has ended.
     */
    protected void onAdvanceRequested() {
        onCountUp();
    }

    protected void startTicker() {
        // Removed first, so repeated starts never leave two ticks queued and double the rate.
        tickHandler.removeCallbacks(tick);
        tickHandler.postDelayed(tick, 1000);
    }

    protected void stopTicker() {
        tickHandler.removeCallbacks(tick);
    }

    /**
     * Counts restSeconds down once a second, starting a second from now.
     */
    public void startRestTimer() {
        // During rest the counter takes taps again.
        counterText.setClickable(true);
        restTimerRunning = true;
        startTicker();
    }

    protected void stopTimer() {
        // Only the flag is cleared. The ticker keeps running for the other uses.
        restTimerRunning = false;
    }

    public void resetPauseTimer() {
        stopTimer();
    }

    /**
     * Holds the rest countdown at its value.
     */
    protected void pauseCountdown() {
        // restSeconds keeps its value, so startRestTimer() resumes from there.
        stopTimer();
    }

    protected void startSensors() {
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Devices without a proximity sensor count by tap only.
        if (proximity != null) {
            sensorManager.registerListener(proximityListener, proximity, SensorManager.SENSOR_DELAY_UI);
        }
    }

    protected void stopSensors() {
        sensorManager.unregisterListener(proximityListener);
    }

    /**
     * Voice feedback is played from the events the screen posts.
     */
    protected void startVoiceFeedback() {
        voiceFeedbackPlayer.start();
    }

    protected void stopVoiceFeedback() {
        voiceFeedbackPlayer.stop();
    }

    /**
     * The leave dialog was left with "continue": restarts what onBackPressed stopped.
     */
    protected void onDialogCancelled(DialogInterface dialog) {
        dialog.dismiss();
        startTicker();
        startSensors();
        startVoiceFeedback();
        if (isCounting() && currentReps == 0 && !isTrainingCompleted()) {
            // the set had ended: its dropped advance
            onAdvanceRequested();
        }
    }

    /**
     * Opens the session in the store, dated from the first set.
     */
    protected void startSession(TrainingTypes.SessionType type, int planId) {
        // overallStartTime must already be set: the session is dated from it.
        long id = sessionStore.createSession(type, planId, overallStartTime);
        MainViewModel mainViewModel = viewModel.getMainViewModel();
        // Only the session opened here is remembered, so discardSession() never deletes one saved
        // earlier.
        openedSession = new TrainingSession(id, type);
        mainViewModel.setSession(openedSession);
        mainViewModel.setNewRecord(false);
        mainViewModel.setSessionAborted(false);
        mainViewModel.setAward(false);
    }

    /**
     * Drops the session this screen opened in the store, if any; sessions saved before stay.
     */
    protected void discardSession() {
        // Calling this twice, or before startSession(), does nothing.
        if (openedSession != null) {
            sessionStore.deleteSession(openedSession.getId());
            viewModel.getMainViewModel().setSession(new TrainingSession());
            openedSession = null;
        }
    }

    protected ImageView createSetDivider() {
        ImageView divider = new ImageView(this);
        divider.setImageResource(R.drawable.arrow_pause);
        return divider;
    }

    /**
     * Runs the counter from one value to another within durationMillis; a time countdown (asTime)
     * then shows the countdown's value seconds, else the target.
     */
    protected void animateCounter(int from, int to, int seconds, int durationMillis, boolean asTime) {
        // Example: animateCounter(10, 0, 30, 500, true) runs 10 to 0 as times over half a second,
        // then shows formatTime(30).
        runCounterAnimation(from, to, durationMillis, asTime, asTime ? formatTime(seconds) : String.valueOf(to));
    }

    /**
     * Runs the counter from one value to another, then shows the message.
     */
    protected void showCounterMessage(int from, int to, int messageRes, int durationMillis, boolean asTime) {
        runCounterAnimation(from, to, durationMillis, asTime, getString(messageRes).toUpperCase(Locale.getDefault()));
    }

    private void runCounterAnimation(int from, int to, int durationMillis, final boolean asTime, final String endText) {
        stopCountdownAnimation();
        counterAnimator = ValueAnimator.ofInt(from, to);
        counterAnimator.setDuration(durationMillis);
        counterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                counterText.setText(asTime ? formatTime(value) : String.valueOf(value));
            }
        });
        counterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                counterText.setText(endText);
            }
        });
        counterAnimator.start();
    }

    protected void stopCountdownAnimation() {
        if (counterAnimator != null) {
            // Listeners are removed before cancel(). cancel() also fires onAnimationEnd, which
            // would otherwise write the end text.
            counterAnimator.removeAllListeners();
            counterAnimator.removeAllUpdateListeners();
            counterAnimator.cancel();
            counterAnimator = null;
        }
    }

    public String formatTime(int seconds) {
        return PushUpUtils.formatDuration(this, seconds);
    }

    /**
     * Which motivation line the summary shows.
     */
    protected int getMotivationNumber() {
        // The result is an index from 0 to the length of motivation_lines minus 1. The summary
        // reads that array with it.
        return new Random().nextInt(getResources().getStringArray(R.array.motivation_lines).length);
    }
}
