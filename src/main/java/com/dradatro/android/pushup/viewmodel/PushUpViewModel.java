/*
 * A single app-wide view model stored in the base class's shared instance slot. It owns the
 * push-up settings view model, the main view model and the history view model.
 * setApplicationContext must run first, because until then getMainViewModel returns null.
 */
package com.dradatro.android.pushup.viewmodel;

import android.content.Context;

import com.dradatro.android.common.viewmodel.ViewModel;

public class PushUpViewModel extends ViewModel {

    private MainViewModel mainViewModel;
    private HistoryViewModel historyViewModel;

    private PushUpViewModel() {
        this.settingsViewModel = new PushUpSettingsViewModel();
    }

    public static PushUpViewModel getInstance() {
        // The slot belongs to ViewModel. If some other subclass already filled it, the cast below
        // throws ClassCastException.
        if (ViewModel.instance == null) {
            ViewModel.instance = new PushUpViewModel();
        }

        return (PushUpViewModel) ViewModel.instance;
    }

    @Override
    public PushUpSettingsViewModel getSettingsViewModel() {
        return (PushUpSettingsViewModel) this.settingsViewModel;
    }

    public MainViewModel getMainViewModel() {
        return this.mainViewModel;
    }

    @Override
    public void setApplicationContext( Context context ) {
        super.setApplicationContext(context);

        this.settingsViewModel.getVoiceFeedbackSettings().init(context);

        // Each call builds a new MainViewModel, which registers itself on the EventBus again, and
        // replaces the previous one.
        mainViewModel = new MainViewModel(context);
    }

    public HistoryViewModel getHistoryViewModel() {
        // Created on first request and then kept; its reset() clears state without replacing the
        // object.
        if ( historyViewModel == null ) {
            historyViewModel = new HistoryViewModel();
        }
        return historyViewModel;
    }


}
