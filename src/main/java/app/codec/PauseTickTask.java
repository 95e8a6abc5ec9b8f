/*
 * Drives the pause clock: each Timer tick posts to the UI thread, which shows tickCount formatted
 * and then increments it, so the display starts at 0.
 */
package app.codec;

import java.util.TimerTask;

final class PauseTickTask extends TimerTask
{
    final PushUpRecordActivity activity;
    int tickCount = 0;

    PauseTickTask(PushUpRecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                activity.pauseTimerText.setText(activity.formatTime(tickCount));
                tickCount++;
            }
        });
    }
}
