package app.codec;

/**
 * A tracker that records nothing (this build has no marketing tracker).
 */
public enum NoOpTracker {
    INSTANCE
}
