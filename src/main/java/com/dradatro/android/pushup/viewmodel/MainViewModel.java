/*
 * Holds the state of the main training screen: the current TrainingSession, the new-record,
 * aborted and award flags, and the number of the motivational quote to show. The constructor
 * registers the instance on the default EventBus. From then on, SessionAbortedEvent and AwardEvent
 * only ever switch their flags on; callers must clear them with the setters before the next
 * session.
 */
package com.dradatro.android.pushup.viewmodel;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dradatro.android.gamification.events.AwardEvent;
import com.dradatro.android.pushup.data.TrainingSession;
import com.dradatro.android.pushup.events.ui.SessionAbortedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainViewModel {

    private TrainingSession session;

    private boolean nextTrainingDetailsVisible;

    private Context context;

    /**
     * True if new record was done, false otherwise
     */
    private boolean newRecord;

    /**
     * True if training was aborted, false otherwise
     */
    private boolean sessionAborted;
    
    /**
     * Number that says which motivational quote should be shown
     */
    private int motivationNumber;

    /**
     * True if the session earned an award
     */
    private boolean award;

    public MainViewModel(Context context)
    {
        // Keeps the application context rather than the one passed in, so this long-lived object
        // holds no activity-scoped context.
        this.context = context.getApplicationContext();
        session = new TrainingSession();

        if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) {
            setNextTrainingDetailsVisible(false);
        }
        // Registration comes last, after the session exists, so events delivered through the
        // subscriber methods below always find the fields initialised.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onSessionAborted(SessionAbortedEvent event) {
        setSessionAborted(true);
    }

    /**
     * The flag stays true through later sessions until setAward(false) is called.
     */
    @Subscribe
    public void onAward(AwardEvent event) {
        award = true;
    }

    public boolean isAward() {
        return award;
    }

    public void setAward(boolean award) {
        this.award = award;
    }

    public TrainingSession getSession()
    {
        return session;
    }

    public void setSession( TrainingSession session )
    {
        this.session = session;
    }

    public void setNextTrainingDetailsVisible( boolean nextTrainingDetailsVisible )
    {
        this.nextTrainingDetailsVisible = nextTrainingDetailsVisible;
    }

    public boolean isNewRecord() {
        return this.newRecord;
    }

    public void setNewRecord( boolean value ) {
        this.newRecord = value;
    }

    public boolean isSessionAborted() {
        return this.sessionAborted;
    }

    public void setSessionAborted( boolean value ) {
        this.sessionAborted = value;
    }

    public int getMotivationNumber()
    {
        return motivationNumber;
    }

    public void setMotivationNumber( int motivationNumber )
    {
        this.motivationNumber = motivationNumber;
    }
}
