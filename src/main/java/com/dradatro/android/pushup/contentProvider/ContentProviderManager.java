package com.dradatro.android.pushup.contentProvider;

import android.content.Context;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.pushup.data.TrainingPlanManager;

/**
 * The records the maker's apps share for their gamification, by app branch; this app holds only
 * its own branch, in its training store.
 */
public class ContentProviderManager {

    private final Context context;

    private ContentProviderManager(Context context) {
        // The application context is kept, so an instance never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ContentProviderManager getInstance(Context context) {
        // A new instance on each call. Nothing is cached here.
        return new ContentProviderManager(context);
    }

    /**
     * The record stored for the app branch, 0 for another app's branch.
     */
    public int getGamificationRecord(String branch) {
        // A null branch throws, and the configuration must be a FacConfiguration or the cast
        // fails.
        if (!branch.equals(((FacConfiguration) ProjectConfiguration.getInstance()).getGamificationAppBranch())) {
            return 0;
        }
        return TrainingPlanManager.getInstance(context).getRecord(context);
    }
}
