package app.codec;

/**
 * Sends the attributes to one provider on the io scheduler without waiting; failures are logged by
 * CrmManager$2$2.
 */
final class CrmManager$2 extends Lambda implements Function1 {
    final CrmAttributes val$attributes;
    final CrmManager this$0;

    @Override
    public final Object invoke(Object obj) {
        CrmProvider provider = (CrmProvider) obj;
        Intrinsics.checkParameterIsNotNull(provider, "provider");

        String s = "Sending " + String.valueOf(this.val$attributes) + " to " + this.this$0 + ":\n ";
        Logger.tag("CrmManager").debug(s);
        Completable objectSet = provider.sendAttributes(this.val$attributes);
        Scheduler scheduler = Schedulers.io();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        Completable subscribeOn = new CompletableSubscribeOn(objectSet, scheduler);
        // Applies any RxJava assembly hook, just as the public subscribeOn operator would.
        Function hook = RxJavaPlugins.onCompletableAssembly;
        (hook != null ? (Completable) RxJavaPlugins.apply(hook, subscribeOn) : subscribeOn)
                .subscribe((Action) CrmManager$2$3.INSTANCE, (Consumer) new CrmManager$2$2(this));
        return Unit.INSTANCE;
    }

    CrmManager$2(CrmManager u, CrmAttributes u2) {
        super(1);
        this.this$0 = u;
        this.val$attributes = u2;
    }
}
