package app.codec;

/**
 * Completion callback that intentionally does nothing; one shared instance is reused.
 */
final class EventSender$3 implements Action {
    public static final EventSender$3 INSTANCE = new EventSender$3();

    EventSender$3() {
    }

    @Override
    public final void run() {
    }
}
