package com.dradatro.android.pushup.events.ui;

/**
 * Posted when a session is left early and saved as aborted.
 */
public class SessionAbortedEvent {
}
