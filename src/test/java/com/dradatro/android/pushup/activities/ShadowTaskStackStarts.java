package com.dradatro.android.pushup.activities;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Robolectric records the activities an activity starts, but drops those a TaskStackBuilder starts
 * from the application context; this records them the same way.
 */
@Implements(Instrumentation.class)
public class ShadowTaskStackStarts extends ShadowInstrumentation {

    /**
     * Multi-intent starts from a non-activity context reach Instrumentation as this user-scoped
     * call. Forwarding them makes the shadow record each intent like any other started activity.
     */
    @Implementation
    protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent[] intents, Bundle options, int userId) {
        execStartActivities(who, contextThread, token, target, intents, options);
        // 0 is the success code of an activity start.
        return 0;
    }
}
