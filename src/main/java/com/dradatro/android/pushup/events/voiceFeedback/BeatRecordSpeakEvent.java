package com.dradatro.android.pushup.events.voiceFeedback;

/**
 * Voice event: a record attempt starts with this record to beat.
 */
public class BeatRecordSpeakEvent {

    /**
     * Spoken as the sound file "number_" followed by this value.
     */
    private final int record;

    public BeatRecordSpeakEvent(int record) {
        this.record = record;
    }

    public int getRecord() {
        return record;
    }
}
