/*
 * Sets the user tracking id on one provider and, unlike the other senders, blocks the calling
 * thread until the provider's completable terminates. In CrmManager.initialize, each matching
 * provider is therefore updated in turn before the call returns.
 */
package app.codec;

final class UidTracker extends Lambda implements Function1 {
    final String uidt;
    final CrmManager crmManager;

    @Override
    public final Object invoke(Object p1) {
        CrmProvider provider = (CrmProvider) p1;
        Intrinsics.checkParameterIsNotNull(provider, "provider");

        String message = "Set uidt=" + this.uidt + " in " + this.crmManager;
        Logger.tag("CrmManager").debug(message);
        Completable objectSet = provider.setUidt(this.uidt);
        // waits until the provider has finished
        BlockingMultiObserver observer = new BlockingMultiObserver<>();
        objectSet.subscribe(observer);
        observer.blockingGet();
        return Unit.INSTANCE;
    }

    UidTracker(CrmManager crmManager, String uidt) {
        super(1);
        this.crmManager = crmManager;
        this.uidt = uidt;
    }
}
