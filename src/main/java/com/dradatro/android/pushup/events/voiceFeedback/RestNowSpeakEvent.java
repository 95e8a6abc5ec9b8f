package com.dradatro.android.pushup.events.voiceFeedback;

/**
 * Voice event: a pause starts.
 */
public class RestNowSpeakEvent {
}
