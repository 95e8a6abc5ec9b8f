package app.codec;

/**
 * Sends one event to one provider on the io scheduler, fire-and-forget; failures are logged by
 * EventSender$4.
 */
final class EventSender extends Lambda implements Function1 {
    final CrmEvent val$event;
    final CrmManager this$0;

    @Override
    public final Object invoke(Object obj) {
        CrmProvider provider = (CrmProvider) obj;
        Intrinsics.checkParameterIsNotNull(provider, "provider");
        String s = "Sending event with action: '" + this.val$event.getAction() + "' and params: " + this.val$event.getParams() + " to " + this.this$0;
        Logger.tag("CrmManager").debug(s);

        Completable objectSet = provider.sendEvent(this.val$event);
        Scheduler scheduler = Schedulers.io();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        Completable subscribeOn = new CompletableSubscribeOn(objectSet, scheduler);
        // Applies any RxJava assembly hook, just as the public subscribeOn operator would.
        Function hook = RxJavaPlugins.onCompletableAssembly;
        (hook != null ? (Completable) RxJavaPlugins.apply(hook, subscribeOn) : subscribeOn)
                .subscribe((Action) EventSender$3.INSTANCE, (Consumer) new EventSender$4(this));
        return Unit.INSTANCE;
    }

    EventSender(CrmManager u, CrmEvent u2) {
        super(1);
        this.this$0 = u;
        this.val$event = u2;
    }
}
