/*
 * Shows the session whose id the shared MainViewModel holds, read back from the
 * TrainingPlanManager store: total reps, best set, duration, a headline and the award badge. The
 * headline is the new-record text when the starting intent carries the new-record extra, else a
 * motivation line picked by the view model's number.
 */
package com.dradatro.android.pushup.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.data.TrainingSession;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.pushup.util.SummaryIntents;
import com.dradatro.android.pushup.viewmodel.MainViewModel;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

/**
 * The summary after a plan session or a record attempt: the stored session's repetitions, best set, duration, the new
 * record or a motivation line, and the award.
 */
public class SessionSummaryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_summary);

        // The view model supplies only the session id, the motivation number and the award flag;
        // the figures come from the store, and the motivation number must be a valid index into
        // motivation_lines or the lookup throws.
        MainViewModel mainViewModel = PushUpViewModel.getInstance().getMainViewModel();
        // the figures as the store saved them
        TrainingSession session = TrainingPlanManager.getInstance(this).getSession(mainViewModel.getSession().getId());
        ((TextView) findViewById(R.id.summary_reps)).setText(getString(R.string.summary_reps, session.getTotalReps()));
        ((TextView) findViewById(R.id.summary_best_set)).setText(getString(R.string.summary_best_set, session.getMaxReps()));
        ((TextView) findViewById(R.id.summary_duration)).setText(getString(R.string.summary_duration,
                PushUpUtils.formatDuration(this, session.getDuration())));
        ((TextView) findViewById(R.id.summary_headline)).setText(getIntent().getBooleanExtra(SummaryIntents.EXTRA_NEW_RECORD, false)
                ? getString(R.string.summary_new_record)
                : getResources().getStringArray(R.array.motivation_lines)[mainViewModel.getMotivationNumber()]);
        // GONE rather than INVISIBLE, so the badge takes no space when there is no award.
        findViewById(R.id.summary_award).setVisibility(mainViewModel.isAward() ? View.VISIBLE : View.GONE);
    }

    public void onDoneClick(View view) {
        finish();
    }
}
