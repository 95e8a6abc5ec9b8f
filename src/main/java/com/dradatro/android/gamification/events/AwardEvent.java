package com.dradatro.android.gamification.events;

/**
 * Posted when a session earned an award (a new stage).
 */
public class AwardEvent {
}
