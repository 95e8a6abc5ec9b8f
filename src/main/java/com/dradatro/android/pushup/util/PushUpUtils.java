package com.dradatro.android.pushup.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.activities.MainActivity;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers shared by the push-up screens.
 */
public final class PushUpUtils {

    /**
     * Seconds one repetition takes.
     */
    private static final int SECONDS_PER_REPETITION = 2;

    private static Typeface counterTypeface;

    private PushUpUtils() {
    }

    public static Intent getMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * True when the flavour trains in landscape.
     */
    public static boolean useLandscape(Context context) {
        return "landscape".equals(context.getString(R.string.flavor_training_record_orientation));
    }

    /**
     * The seconds the given repetitions take.
     */
    public static int getDurationForReps(int repetitions) {
        // 15 repetitions give 30 seconds.
        return repetitions * SECONDS_PER_REPETITION;
    }

    public static int getDurationForMillis(long millis) {
        // Truncates: 1999 ms gives 1 second.
        return (int) (millis / 1000);
    }

    /**
     * Minutes and seconds, e.g. 1:05.
     */
    public static String formatDuration(Context context, int seconds) {
        // Minutes are not folded into hours: 3600 seconds give "60:00".
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    public static Typeface getCounterTypeface(Context context) {
        // Loaded once from the first caller's assets and shared afterwards.
        if (counterTypeface == null) {
            counterTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ChaletComprime-CologneEight.otf");
        }
        return counterTypeface;
    }

    /**
     * Sets the training reminder alarm for the given day, at the chosen reminder time of day when
     * atNotificationTime is set, else at the calendar's time; ReminderReceiver posts it.
     */
    public static void scheduleReminder(Context context, Calendar calendar, boolean atNotificationTime) {
        // Changes the caller's calendar: hour and minute are overwritten, while seconds and
        // milliseconds stay as they were.
        if (atNotificationTime) {
            Calendar time = PushUpViewModel.getInstance().getSettingsViewModel().getNotificationSettings().notificationTime.get();
            calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        }
        // Always the same request code and intent, so each call replaces the reminder set before;
        // only one is pending at a time.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
    }

    /**
     * The calories burnt by the given number of repetitions, rounded.
     */
    public static int calculateCalories(int repetitions) {
        // Rounded to the nearest whole calorie: with a factor of 0.5, 15 repetitions give 7.5,
        // which rounds to 8.
        return Math.round(repetitions * ((FacConfiguration) ProjectConfiguration.getInstance()).getCaloriesComputationFactor());
    }

    /**
     * The folder a voice feedback language package is unpacked into, on the external storage SettingsFragment checks.
     */
    public static File getVoiceFeedbackDir(Context context, VoiceFeedbackLanguageInfo languageInfo) {
        return new File(context.getExternalFilesDir("voicefeedback"), languageInfo.getSystemName());
    }

    /**
     * True when the language's package is unpacked: its folder holds files.
     */
    public static boolean isVoiceFeedbackInstalled(Context context, VoiceFeedbackLanguageInfo languageInfo) {
        String[] files = getVoiceFeedbackDir(context, languageInfo).list();
        // File.list gives null when the folder is missing or unreadable; an empty folder also
        // counts as not installed.
        return files != null && files.length > 0;
    }
}
