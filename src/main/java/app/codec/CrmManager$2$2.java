package app.codec;

/**
 * Error callback for attribute sending; it only logs the failure, so errors never reach the
 * caller.
 */
final class CrmManager$2$2<T> implements Consumer {
    final CrmManager$2 this$1;

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        String s = "Sending " + String.valueOf(this.this$1.val$attributes) + " to " + this.this$1.this$0 + " FAILED with:\n " + it.getMessage();
        Logger.tag("CrmManager").warn(s);
    }

    CrmManager$2$2(CrmManager$2 o) {
        this.this$1 = o;
    }
}
