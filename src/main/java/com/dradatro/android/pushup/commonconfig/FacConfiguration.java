package com.dradatro.android.pushup.commonconfig;

import android.content.Context;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.squats.lite.R;

import app.codec.TrackingReporter;

/**
 * The lite flavour's configuration: not pro.
 */
public class FacConfiguration extends ProjectConfiguration {

    private final TrackingReporter trackingReporter = new TrackingReporter();

    @Override
    public boolean isPro() {
        return false;
    }

    @Override
    public String getAppname(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public String getProAppMarketUrl() {
        return "market://details?id=com.dradatro.android.squats.pro";
    }

    /**
     * Calories burnt by one repetition.
     */
    public float getCaloriesComputationFactor() {
        return 0.32f;
    }

    /**
     * The app's branch in the maker's shared gamification records.
     */
    public String getGamificationAppBranch() {
        return "squats";
    }

    /**
     * The exercise's name, by count.
     */
    public int getPluralsSportTypeStringId() {
        return R.plurals.sport_type;
    }

    public TrackingReporter getTrackingReporter() {
        return trackingReporter;
    }
}
