package com.dradatro.android.pushup.events.voiceFeedback;

/**
 * Voice event: get ready, a set starts soon.
 */
public class GetReadyEvent {
}
