/*
 * Fills the home-screen widget with the push-up count from the store's daily stats and the stored
 * record, and makes a tap open the app's main intent. The same views go to every widget id, either
 * when the system sends an update or when app code calls updateWidgets.
 */
package com.dradatro.android.pushup.appWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.squats.lite.R;

/**
 * The home-screen widget: the push-ups done so far and the record; a tap opens the app.
 */
public class DradatroPushUpAppWidgetProvider extends AppWidgetProvider {

    /**
     * Shows the current figures on every placed widget.
     */
    public static void updateWidgets(Context context) {
        // A fresh provider instance runs onUpdate directly with the ids of every placed widget of
        // this class; with none placed the id array is empty.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        new DradatroPushUpAppWidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, DradatroPushUpAppWidgetProvider.class)));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        TrainingPlanManager store = TrainingPlanManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_push_up);
        views.setTextViewText(R.id.widget_push_ups, String.valueOf(store.getDailyStats().pushUpCount));
        views.setTextViewText(R.id.widget_record, context.getString(R.string.widget_record, store.getRecord(context)));
        // Request code 0 with FLAG_IMMUTABLE; recent Android versions require a mutability flag on
        // each PendingIntent.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0,
                PushUpUtils.getMainIntent(context), PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
