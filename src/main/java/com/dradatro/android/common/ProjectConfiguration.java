/*
 * Process-wide holder for the flavour's configuration. getInstance returns null until setInstance
 * runs, which PushUpApplication does in onCreate, so read it only after the Application has
 * started.
 */
package com.dradatro.android.common;

import android.content.Context;

/**
 * The flavour's configuration; the Application sets the instance at start.
 */
public abstract class ProjectConfiguration {

    private static ProjectConfiguration instance;

    public static ProjectConfiguration getInstance() {
        return instance;
    }

    public static void setInstance(ProjectConfiguration configuration) {
        instance = configuration;
    }

    public abstract boolean isPro();

    public abstract String getAppname(Context context);

    public abstract String getProAppMarketUrl();
}
