package com.dradatro.android.common.viewmodel;

import android.content.Context;

/**
 * The process-wide view model: the application context and the settings view model. The app's
 * subclass fills the instance slot.
 */
public class ViewModel {

    /**
     * Null until a subclass fills it; getInstance returns it as is.
     */
    protected static ViewModel instance;

    protected SettingsViewModel settingsViewModel;

    private Context applicationContext;

    public static ViewModel getInstance() {
        return instance;
    }

    public SettingsViewModel getSettingsViewModel() {
        return settingsViewModel;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        // Keeps the application context rather than the one passed, so an activity passed here is
        // not held; a null context throws.
        this.applicationContext = context.getApplicationContext();
    }
}
