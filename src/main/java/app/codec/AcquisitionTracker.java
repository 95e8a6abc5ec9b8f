package app.codec;

/**
 * Where the user came from. This build receives no install referrer, so the source is unknown.
 */
public final class AcquisitionTracker {
    public static final AcquisitionTracker instance = new AcquisitionTracker();

    private AcquisitionTracker() {
    }

    public static String getAcquisitionSource() {
        return null;
    }
}
