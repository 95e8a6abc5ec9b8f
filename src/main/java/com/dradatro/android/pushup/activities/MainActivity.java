/*
 * The launcher screen: its three buttons open settings, the plan training and the record attempt,
 * and its three text views show the push-up count, push-ups per day and calories from the shared
 * HistoryViewModel. On each resume it refreshes those figures and, while no user is logged in,
 * opens the login screen once, remembering in LoginPreferences that it did. It stays subscribed to
 * the EventBus from creation to destruction, so an ExitApplicationEvent posted elsewhere finishes
 * it.
 */
package com.dradatro.android.pushup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.events.ui.ExitApplicationEvent;
import com.dradatro.android.pushup.viewmodel.HistoryViewModel;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.codec.LoginNavigator;
import app.codec.LoginPreferences;
import app.codec.UserSettings;

/**
 * The launcher: training plan, record attempt, settings and the history figures.
 */
public class MainActivity extends Activity {

    /**
     * Which sessions the history figures count.
     */
    public enum HistoryFilter {
        ALL, MONTH, STAGE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        // Registered here and unregistered in onDestroy, not in onResume and onPause, so the exit
        // event still reaches this screen while another activity covers it.
        EventBus.getDefault().register(this);
        findViewById(R.id.main_button_training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, PushUpTrainingActivity.class));
            }
        });
        findViewById(R.id.main_button_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, PushUpRecordActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showHistory();
        // the login prompt, once, while nobody is logged in (the settings "Login" entry asks for it again)
        if (!UserSettings.get().isLoggedIn() && !LoginPreferences.getInstance().loginPromptShown.get()) {
            // The flag is stored before navigating, so the onResume that follows the return from
            // the login screen finds it set and does not prompt again.
            LoginPreferences.setLoginPromptShown(this, true);
            new LoginNavigator().navigateToLogin(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitApplication(ExitApplicationEvent event) {
        finish();
    }

    /**
     * The history figures of all sessions, read again after each stored session.
     */
    private void showHistory() {
        HistoryViewModel history = PushUpViewModel.getInstance().getHistoryViewModel();
        // The store is read only while the shared view model reports itself uninitialized; later
        // calls show the figures the view model already holds, with the ALL filter set on that
        // first read.
        if (!history.isInitialized()) {
            TrainingPlanManager store = TrainingPlanManager.getInstance(this);
            history.setFilter(HistoryFilter.ALL);
            history.setStats(store.getDailyStats());
            history.setInitialized(true);
        }
        ((TextView) findViewById(R.id.main_history_push_ups)).setText(getString(R.string.history_push_ups, history.getStats().pushUpCount));
        ((TextView) findViewById(R.id.main_history_per_day)).setText(getString(R.string.history_per_day, history.getPushUpsPerDay()));
        ((TextView) findViewById(R.id.main_history_calories)).setText(getString(R.string.history_calories, history.getCalories()));
    }
}
