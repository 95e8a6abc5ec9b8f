package app.codec;

/**
 * Where the user came from. This build receives no install referrer, so the source is unknown.
 */
public final class AcquisitionTracker {
    private AcquisitionTracker() {
    }

    public static String getAcquisitionSource() {
        // Always null, so callers must cope with an unknown source.
        return null;
    }
}
