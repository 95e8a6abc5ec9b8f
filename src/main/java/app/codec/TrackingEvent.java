package app.codec;

/**
 * A tracking event posted on the event bus.
 */
public final class TrackingEvent {
    public final String name;

    /**
     * name is stored as given; null is not rejected.
     */
    public TrackingEvent(String name) {
        this.name = name;
    }
}
