/*
 * Runs when the alarm set by PushUpUtils.scheduleReminder fires. It reads the reminder settings at
 * that moment, so turning reminders off after scheduling suppresses the notification. Otherwise it
 * shows one that opens MainActivity.
 */
package com.dradatro.android.pushup.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.pushup.viewmodel.NotificationSettings;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

/**
 * The training reminder's alarm: posts the reminder notification when reminders are enabled.
 */
public class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "training_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationSettings settings = PushUpViewModel.getInstance().getSettingsViewModel().getNotificationSettings();
        if (!settings.notificationEnabled.get()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel on every alarm is harmless, because Android ignores a repeated
        // create of an existing channel id. The channel has to exist before notify on Android 8
        // and later.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.reminder_channel),
                NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, PushUpUtils.getMainIntent(context),
                        PendingIntent.FLAG_IMMUTABLE));
        if (settings.notificationVibration.get()) {
            // Pattern in milliseconds: start at once, vibrate 500, pause 250, vibrate 500.
            builder.setVibrate(new long[]{0, 500, 250, 500});
        }
        // Fixed id 1, so a new reminder replaces an earlier one that is still shown instead of
        // stacking.
        manager.notify(1, builder.build());
    }
}
