package com.dradatro.android.appcontextprovider;

import android.app.Application;

/**
 * Base of the app's Application: keeps the running instance so that code without a context can
 * reach it.
 */
public class RtApplication extends Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Setting reads preferences through this instance, so no Setting works before this line
        // has run.
        instance = this;
    }
}
