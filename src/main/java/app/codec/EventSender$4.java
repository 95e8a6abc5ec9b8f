package app.codec;

/**
 * Logs a failed event send with the event's action and params; the error is not passed on.
 */
final class
EventSender$4<T> implements Consumer {
    final EventSender this$1;

    @Override
    public final void accept(Object obj) {
        java.lang.Throwable it = (java.lang.Throwable) obj;
        String s = "Sending event with action: '" + this.this$1.val$event.getAction() + "' and params: " + this.this$1.val$event.getParams() + " to " + this.this$1.this$0 + " FAILED with:\n " + it.getMessage();
        Logger.tag("CrmManager").warn(s);
    }

    EventSender$4(EventSender i) {
        this.this$1 = i;
    }
}
