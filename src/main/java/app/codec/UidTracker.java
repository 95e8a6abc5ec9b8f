package app.codec;

/**
 * Sets the tracking id on one provider and, unlike the other senders, blocks the calling thread
 * until it finishes.
 */
final class UidTracker extends Lambda implements Function1 {
    final String val$uidt;
    final CrmManager this$0;

    @Override
    public final Object invoke(Object p1) {
        CrmProvider provider = (CrmProvider) p1;
        Intrinsics.checkParameterIsNotNull(provider, "provider");

        String message = "Set uidt=" + this.val$uidt + " in " + this.this$0;
        Logger.tag("CrmManager").debug(message);
        Completable objectSet = provider.setUidt(this.val$uidt);
        // waits until the provider has finished
        BlockingMultiObserver observer = new BlockingMultiObserver<>();
        objectSet.subscribe(observer);
        // Blocks the calling thread; a provider that never completes would stall the caller.
        observer.blockingGet();
        return Unit.INSTANCE;
    }

    UidTracker(CrmManager u, String uidt) {
        super(1);
        this.this$0 = u;
        this.val$uidt = uidt;
    }
}
