package com.dradatro.android.pushup.events.voiceFeedback;

/**
 * Voice event: a set starts with this many push-ups to go.
 */
public class PushUpsToGoSpeakEvent {

    /**
     * Spoken as the sound file "number_" followed by this value, then "to_go".
     */
    private final int count;

    public PushUpsToGoSpeakEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
