/*
 * Application start for this app. It also hands out a single LoginConfig for the whole process
 * lifetime through LoginConfigProvider.
 */
package com.dradatro.android.pushup;

import com.dradatro.android.appcontextprovider.RtApplication;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;

import app.codec.LoginConfig;
import app.codec.LoginConfigProvider;

/**
 * The app's start: the flavour's configuration and the view model's context.
 */
public class PushUpApplication extends RtApplication implements LoginConfigProvider {

    private final LoginConfig loginConfig = new LoginConfig();

    @Override
    public void onCreate() {
        // Must come first: RtApplication stores the instance through which every Setting reads its
        // preferences.
        super.onCreate();
        ProjectConfiguration.setInstance(new FacConfiguration());
        // The view model keeps the application context derived from this, not the instance as
        // passed.
        PushUpViewModel.getInstance().setApplicationContext(this);
    }

    @Override
    public LoginConfig getLoginConfig() {
        return loginConfig;
    }
}
