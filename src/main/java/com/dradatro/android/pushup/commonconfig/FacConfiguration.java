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
        // Per repetition. Example: 100 repetitions × 0.32 = 32 calories.
        return 0.32f;
    }

    /**
     * The app's branch in the maker's shared gamification records.
     */
    public String getGamificationAppBranch() {
        // Must equal the branch other apps ask for; ContentProviderManager compares against it.
        return "squats";
    }

    /**
     * The exercise's name, by count.
     */
    public int getPluralsSportTypeStringId() {
        return R.plurals.sport_type;
    }

    /**
     * This app's market page, and the title of the entry that opens it.
     */
    public String getAppMarketUrl() {
        return "market://details?id=com.dradatro.android.squats.lite";
    }

    public int getAppMarketRatingTextId() {
        return R.string.settings_rate_us;
    }

    public TrackingReporter getTrackingReporter() {
        return trackingReporter;
    }
}
