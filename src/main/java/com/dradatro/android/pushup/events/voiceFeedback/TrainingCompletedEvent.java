package com.dradatro.android.pushup.events.voiceFeedback;

/**
 * Voice event: the plan day is done.
 */
public class TrainingCompletedEvent {
}
