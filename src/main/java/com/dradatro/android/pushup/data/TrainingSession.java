package com.dradatro.android.pushup.data;

/**
 * The session being trained or attempted.
 */
public class TrainingSession {
}
