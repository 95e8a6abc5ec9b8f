/*
 * Runs a record attempt as alternating sets and pauses, driven by count events from the base
 * activity. onTrainingStarted opens the first set through startSet, and each counted rep updates
 * the set views and restarts a 7-second timeout on SetDetectionHandler. When that timeout fires,
 * finishPushUps stores the set and the handler lays out a pause whose clock PauseTickTask advances
 * on the shared Timer. The next count starts a get-ready countdown with restSeconds at 5, and a
 * count arriving once restSeconds is 1 or less stores the pause and starts a new set. Back press
 * or Done opens a stop dialog whose listeners either resume the countdown or timeout, or call
 * saveAndExit to store the session and leave.
 */
package app.codec;

import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.common.util.tracking.ActivityStateTracker;
import com.dradatro.android.pushup.activities.MainActivity;
import com.dradatro.android.pushup.activities.PushUpBaseActivity;
import com.dradatro.android.pushup.appWidget.DradatroPushUpAppWidgetProvider;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.pushup.contentProvider.ContentProviderManager;
import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.data.TrainingSession;
import com.dradatro.android.pushup.events.voiceFeedback.BeatRecordSpeakEvent;
import com.dradatro.android.pushup.events.voiceFeedback.GetReadyEvent;
import com.dradatro.android.pushup.events.voiceFeedback.RestNowSpeakEvent;
import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.pushup.util.SessionHelper;
import com.dradatro.android.pushup.util.SummaryIntents;
import com.dradatro.android.squats.lite.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PushUpRecordActivity extends PushUpBaseActivity
{

    /**
     * Delayed message 0 on this handler is the set timeout; it is re-armed on every counted rep
     * and removed on back press, in saveAndExit and in onDestroy.
     */
    final SetDetectionHandler timeoutHandler = new SetDetectionHandler(this);
    /**
     * Best record from before this session, read when the first set with reps is stored; it stays
     * -1 if the first set stores no reps, and then any maxReps above 0 makes saveAndExit report a
     * new record.
     */
    private int bestRecord = -1;
    /**
     * Set while the "get ready" countdown runs; count events are ignored meanwhile.
     */
    boolean isCountingDown;
    /**
     * Created fresh for each pause by SetDetectionHandler and cancelled when the next countdown
     * starts or the activity is destroyed.
     */
    private TimerTask pauseTickTask;
    /**
     * Start time of the current phase, whether set or pause, passed as the start to saveStep.
     */
    private long pauseStartTime;
    /**
     * One timer shared by all pause tasks; it is cancelled only in onDestroy.
     */
    private Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final String orientation = getString(com.dradatro.android.squats.lite.R.string.flavor_training_record_orientation);
        // Only the exact string "landscape" forces landscape; any other value leaves the
        // orientation unchanged.
        if (orientation.equals("landscape"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter().reportScreenView(this, "session_record");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SharingManager.getInstance(this).onResume(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the pause clock and any pending set timeout so neither runs against a destroyed
        // activity; without removeMessages(0) finishPushUps could still fire up to 7 seconds
        // later.
        if (pauseTickTask != null)
        {
            pauseTickTask.cancel();
        }
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
        }
        if (timeoutHandler != null)
        {
            timeoutHandler.removeMessages(0);
        }
    }

    @Override
    protected final void buildSetViews()
    {
        super.buildSetViews();

        actionSwitcher.setCurrentText(getString(com.dradatro.android.squats.lite.R.string.i_am_done).toUpperCase());
        overallLabel.setText(getString(com.dradatro.android.squats.lite.R.string.overall).toUpperCase());
        counterText.setText("0");
        // The first set view is child 0 of setsContainer; SetDetectionHandler adds 2 children per
        // pause, the divider and the next set view.
        currentSetChildIndex = 0;
        currentSetView = (TextView) inflater.inflate(R.layout.push_up_set_item, null, false);
        setsContainer.addView(currentSetView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentSetView.setText("0");
        tapToContinueText.setText(getString(com.dradatro.android.squats.lite.R.string.tap_to_continue).toUpperCase());
    }

    @Override
    protected final View createContentView()
    {
        // Inflated once and reused on later calls.
        if (contentView == null)
        {
            contentView = getLayoutInflater().inflate(R.layout.activity_push_up, null, false);
        }
        return contentView;
    }

    @Override
    protected final boolean onCountValueChanged(int count)
    {
        // Locks the activity, the same monitor as the synchronized onBackPressed, so a count and a
        // back press are never handled at the same time.
        synchronized (this)
        {
            Logger.tag("pushup").verbose("onCountValueChanged, type: " + count);
            // While input is locked the count is swallowed; like every other path here it returns
            // true, so the caller always sees the count as handled.
            if (inputLocked)
            {
                return true;
            }

            // no set active and no countdown running: start countdown
            if (!counting && !isCountingDown)
            {
                // With no set and no countdown running, a count begins the get-ready countdown
                // instead of counting a rep, and the pause clock is stopped and hidden.
                isCountingDown = true;
                restSeconds = 5;
                counterText.setText(formatTime(restSeconds));
                tapToContinueText.setVisibility(View.GONE);
                EventBus.getDefault().post(new GetReadyEvent());
                Logger.tag("pushup").debug("onCountValueChanged, schedulePauseTimer");
                startRestTimer();
                pauseTickTask.cancel();
                pauseTimerText.setVisibility(View.GONE);
                return true;
            }

            // countdown not finished yet, or a set is active
            if (restSeconds > 1 || counting)
            {
                // ongoing countdown during pause should be allowed to finish
                if (isCountingDown)
                {
                    Logger.tag("pushup").info("onCountValueChanged isCountdown");
                    return true;
                }
                // The base class gets the count first; if it consumes it, the set views and
                // timeout are left as they are.
                if (super.onCountValueChanged(count))
                {
                    Logger.tag("pushup").debug("onCountValueChanged consumed");
                    return true;
                }

                currentSetView.setText(String.valueOf(currentReps));
                currentSetView.setBackgroundResource(R.drawable.push_up_set_background_active);
                currentSetView.setTextAppearance(getApplicationContext(), R.style.set_text_active);
                Logger.tag("pushup").info("onCountValueChanged send message to handler");
                // Each counted rep restarts the 7-second window, so a set ends only after 7
                // seconds without a count. Example: reps at 0 s and 5 s move the timeout from 7 s
                // to 12 s.
                timeoutHandler.removeMessages(0);
                timeoutHandler.sendEmptyMessageDelayed(0, 7000);
                // Shows finished sets plus the running set, since totalCount is only raised in
                // finishPushUps.
                overallText.setText(String.valueOf(totalCount + currentReps));
                return true;
            }

            // on completing pause - start push-up set
            isCountingDown = false;
            Logger.tag("pushup").debug("onCountValueChanged: finishPause, currentPause: " + restSeconds + ", currentlyActiveIsSet: " + counting);
            stopTimer();
            resetPauseTimer();
            final long now = System.currentTimeMillis();
            // The whole seconds of the pause that just ended. For example, a rest from 10 000 ms
            // to 42 500 ms gives 32, while the full 32 500 ms is added to totalPauseMillis.
            final int phaseDuration = (int) ((now - pauseStartTime) / 1000);
            totalPauseMillis += (now - pauseStartTime);
            sessionStore.saveStep(viewModel.getMainViewModel().getSession().getId(), stepIndex, TrainingTypes.StepType.PAUSE, phaseDuration, pauseStartTime, now);
            startSet();
            return true;
        }
    }

    private void startSet()
    {
        // Switches the views from pause styling to set styling and hides the tap prompt.
        currentSetView.setBackgroundResource(R.drawable.push_up_set_background_active);
        currentSetView.setTextAppearance(getApplicationContext(), R.style.set_text_active);
        if (arrowIcon != null)
        {
            arrowIcon.setImageResource(R.drawable.arrow_pause);
        }
        counterText.setTextAppearance(getApplicationContext(), com.dradatro.android.squats.lite.R.style.push_up_counter_text);
        counterText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ChaletComprime-CologneEight.otf"));
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getResources().getQuantityString(((FacConfiguration) ProjectConfiguration.getInstance()).getPluralsSportTypeStringId(), 0).toUpperCase());
        tapToContinueText.setVisibility(View.GONE);

        recordLayout.setVisibility(View.VISIBLE);
        recordText.setText(String.valueOf(bestSetReps));

        // From the second phase onward the running total is shown. stepIndex counts both sets and
        // pauses.
        if (stepIndex > 0)
        {
            overallContainer.setVisibility(View.VISIBLE);
            overallText.setText(String.valueOf(totalCount));
        }

        // overallStartTime is taken only when the very first set starts.
        if (stepIndex == 0)
        {
            overallStartTime = System.currentTimeMillis();
        }
        // Example: the first set moves stepIndex from 0 to 1, its pause is step 2 and the second
        // set step 3, so finishPushUps sees 1 only for the first set.
        stepIndex++;
        counting = true;
        currentReps = 0;
        counterText.setText(String.valueOf(currentReps));
        // Here the phase start is the set start, which finishPushUps stores as the SET step's
        // start time.
        pauseStartTime = System.currentTimeMillis();

        ActivityStateTracker.getInstance().setActive(true);
    }

    /**
     * recordTrialEnd is true when the user stops the training and false when the 7 second timeout
     * ends the set. Does nothing beyond cancelling the pause timer and adding currentReps while
     * the total stays at zero.
     */
    private void finishPushUps(boolean recordTrialEnd)
    {
        Logger.tag("pushup").debug("finishPushUps: recordTrialEnd: " + recordTrialEnd);
        long setEndTime;
        final long now = System.currentTimeMillis();
        stopTimer();
        totalCount += currentReps;
        if (totalCount > 0)
        {
            // first set: remember the best record from before this session
            if (stepIndex == 1)
            {
                // Read before this set's step is saved, so it holds the best from earlier
                // sessions; startSession with RECORD is then called before the first step is
                // saved.
                bestRecord = Math.max(sessionStore.getRecord(this), ContentProviderManager.getInstance(this).getGamificationRecord(((FacConfiguration) ProjectConfiguration.getInstance())
                        .getGamificationAppBranch()));
                startSession(TrainingTypes.SessionType.RECORD, 0);
            }
            // handle proper push-up event
            if (recordTrialEnd)
            {
                setEndTime = System.currentTimeMillis();
            }
            else
            {
                // the set ended when the 7 second timeout started
                setEndTime = System.currentTimeMillis() - 7000;
            }
            sessionStore.saveStep(viewModel.getMainViewModel().getSession().getId(), stepIndex, TrainingTypes.StepType.SET, currentReps, pauseStartTime, setEndTime);
            // Reps times the configured factor, plus a pause bonus of 0.06 × weight × pause
            // minutes. Example: 40 reps at factor 0.5 give 20; weight 80 with 120 000 ms of pause
            // gives 0.06 × 80 × 2 = 9.6, rounded to 10, so 30 in total.
            final int setCal = Math.round(totalCount * ((FacConfiguration) ProjectConfiguration.getInstance()).getCaloriesComputationFactor());
            int bonusCal = Math.round(0.06f * UserSettings.get().weight.get().floatValue() * (totalPauseMillis / 60000.0f));
            TrainingSession session = viewModel.getMainViewModel().getSession();
            session.setCalories(setCal + bonusCal);
            session.setTotalReps(totalCount);
            // Taken before maxReps is updated below, so the session already gets this set if it is
            // the longest.
            session.setMaxReps(Math.max(maxReps, currentReps));
            session.setEndTime(now);
            // Read again after saveStep, so a record this set just stored is included.
            int bestRecordInstant = Math.max(sessionStore.getRecord(this), ContentProviderManager.getInstance(this).getGamificationRecord(((FacConfiguration) ProjectConfiguration.getInstance()).getGamificationAppBranch()));
            // bestSetReps becomes the larger of this set and the stored best, and startSet shows
            // it as the record for the next set. Example: stored 30 with a set of 35 gives 35; a
            // set of 20 gives 30.
            if (currentReps > bestRecordInstant)
            {
                bestSetReps = currentReps;
            }
            else
            {
                bestSetReps = bestRecordInstant;
            }
            if (currentReps > maxReps)
            {
                // new best set of this session
                maxReps = currentReps;
            }
        }
    }

    public void onDoneClick(View view)
    {
        // The Done button takes the same path as the back key.
        onBackPressed();
    }

    @Override
    public synchronized void onBackPressed()
    {
        // The set timeout is removed while the dialog is open so a set cannot end behind it;
        // StopCancelListener re-arms it on cancel.
        timeoutHandler.removeMessages(0);
        // With no progress the screen closes without a dialog and opens MainActivity as a new task
        // stack with preventInterstitialAd set.
        if (hasNoProgress())
        {
            stopTicker();
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            final Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
            mainActivityIntent.putExtra("preventInterstitialAd", true);
            stackBuilder.addNextIntent(mainActivityIntent).startActivities();
            finish();
            return;
        }

        // A running countdown is paused here and restarted by StopCancelListener if the user
        // cancels.
        if (isCountingDown)
        {
            pauseCountdown();
        }

        final Dialog dialog = ConfirmDialogs.create(this,
                com.dradatro.android.squats.lite.R.string.dialog_stop_training,
                com.dradatro.android.squats.lite.R.string.dialog_stop_training_message,
                com.dradatro.android.squats.lite.R.string.ok,
                new StopConfirmListener(this),
                com.dradatro.android.squats.lite.R.string.cancel,
                new StopCancelListener(this));
        // The dialog is shown only if it was created and the activity is not already finishing.
        if (dialog != null && !isFinishing())
        {
            dialog.show();
        }
    }

    public final void saveAndExit()
    {
        timeoutHandler.removeMessages(0);
        if (counting)
        {
            // An open set is closed as user-ended, so its end time is now rather than 7 seconds
            // back.
            finishPushUps(true);
        }

        boolean saveSession = false;
        boolean haveRecord = false;
        // Nothing is stored when no rep was counted, and the user then goes to MainActivity
        // instead of the summary.
        if (totalCount != 0)
        {
            int sessionCalories = Math.round(totalCount * ((FacConfiguration) ProjectConfiguration.getInstance()).getCaloriesComputationFactor());
            int bonusCalories = Math.round(0.06f * UserSettings.get().weight.get().floatValue() * (totalPauseMillis / 60000.0f));
            int completeCalories = sessionCalories + bonusCalories;
            final long internalSessionId = viewModel.getMainViewModel().getSession().getId();
            viewModel.getMainViewModel().getSession().setCalories(completeCalories);
            // The session row gets the rep total, the best set, the pause time and a duration
            // summed from reps and pause millis.
            sessionStore.updateSession(internalSessionId, totalCount, maxReps, totalPauseMillis, PushUpUtils.getDurationForReps(totalCount) + PushUpUtils.getDurationForMillis(totalPauseMillis), System.currentTimeMillis(), false);
            //save session
            SessionHelper.onSessionFinished(this, viewModel.getMainViewModel().getSession());
            //update widget
            DradatroPushUpAppWidgetProvider.updateWidgets(this.getApplicationContext());
            saveSession = true;
        }
        // A record needs at least one rep and a best set above the pre-session record. Example:
        // bestRecord 25 with maxReps 30 is a record; maxReps 25 is not.
        if (maxReps > 0 && bestRecord < maxReps)
        {
            haveRecord = true;
        }
        if (haveRecord)
        {
            viewModel.getMainViewModel().setNewRecord(true);
        }
        if (saveSession)
        {
            startActivity(SummaryIntents.create(this, haveRecord));
        }
        else
        {
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            final Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
            mainActivityIntent.putExtra("preventInterstitialAd", true);
            stackBuilder.addNextIntent(mainActivityIntent).startActivities();
        }
        finish();
    }

    @Override
    protected final boolean isReadyForInput()
    {
        // change event after countdown
        return !isCountingDown;
    }

    @Override
    protected final boolean isSetActive()
    {
        return counting;
    }

    @Override
    protected final void onCountUp()
    {
        // A count-up is handled as a count of 1; the value is only logged and passed on to the
        // base class.
        onCountValueChanged(1);
    }

    /**
     * Starts the first set and announces the record to beat, if there is one.
     */
    @Override
    protected final void onTrainingStarted()
    {
        super.onTrainingStarted();
        // The first set starts at once, without a get-ready countdown; the spoken number is
        // bestSetReps, while storedRecord only decides whether to speak.
        startSet();
        int storedRecord = Math.max(TrainingPlanManager.getInstance(this).getRecord(this), ContentProviderManager.getInstance(this).getGamificationRecord(((FacConfiguration) ProjectConfiguration.getInstance()).getGamificationAppBranch()));
        if (storedRecord > 0)
        {
            EventBus.getDefault().post(new BeatRecordSpeakEvent(bestSetReps));
        }
    }

    /**
     * The Handler stuff is for detecting if the user has completely stopped his push-up session in which case the set should be stopped too.
     */
    static final class SetDetectionHandler extends Handler
    {
        /**
         * Held weakly so a pending 7-second message does not keep a closed activity in memory.
         */
        private final WeakReference<PushUpRecordActivity> activityRef;

        SetDetectionHandler(final PushUpRecordActivity activity)
        {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            // msg.what is not checked; only message 0 is sent in this code.
            final PushUpRecordActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing())
            {
                // no count for 7 seconds: finish the set and start a pause
                activity.finishPushUps(false);
                // A divider and an empty set view are appended for the next set, and the scroll
                // moves to the right end so they are visible.
                activity.arrowIcon = activity.createSetDivider();
                activity.currentSetView = (TextView) activity.inflater.inflate(com.dradatro.android.squats.lite.R.layout.push_up_set_item, null, false);
                activity.setsContainer.addView(activity.arrowIcon);
                activity.setsContainer.addView(activity.currentSetView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                activity.currentSetView.setText("0");
                activity.arrowIcon.setImageResource(R.drawable.arrow_pause_active);
                activity.counterText.setTextAppearance(activity.getApplicationContext(), com.dradatro.android.squats.lite.R.style.push_up_counter_pause_text);
                activity.counterText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/ChaletComprime-CologneEight.otf"));
                activity.subtitleText.setVisibility(View.GONE);
                activity.tapToContinueText.setVisibility(View.VISIBLE);
                activity.tapToContinueText.setText(activity.getString(com.dradatro.android.squats.lite.R.string.tap_to_continue).toUpperCase());
                activity.recordLayout.setVisibility(View.GONE);
                activity.overallContainer.setVisibility(View.GONE);

                activity.pauseTimerText.setVisibility(View.VISIBLE);
                activity.scrollView.scrollTo(activity.scrollView.getWidth(), 0);

                // Two children were added, so the index of the current set view moves by 2.
                activity.currentSetChildIndex += 2;
                activity.showCounterMessage(activity.currentReps, 0, R.string.pause, 300, false);

                EventBus.getDefault().post(new RestNowSpeakEvent());
                // The pause counts as its own step, so the next set gets the following index.
                activity.stepIndex++;
                activity.counting = false;

                // Back-dated by the 7-second timeout so the pause starts where
                // finishPushUps(false) ended the set.
                activity.pauseStartTime = System.currentTimeMillis() - 7000;
                activity.pauseTickTask = new PauseTickTask(activity);
                // Ticks start at once and repeat every 1000 ms on the shared timer until the next
                // countdown cancels the task.
                activity.timer.scheduleAtFixedRate(activity.pauseTickTask, 0, 1000);
            }
            else
            {
                Logger.tag(PushUpRecordActivity.class.getSimpleName()).error("!!!SetDetectionHandler::handleMessage - ativity is null || finishing!!!");
            }
        }
    }
}
