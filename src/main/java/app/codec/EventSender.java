/*
 * Runs as the per-provider block that CrmManager.sendEventWithFilters hands to sendToFiltered.
 * Each invoke logs the event, starts the provider's send on the io scheduler and returns Unit at
 * once. Unlike BatchEventSender, errors are not turned into completion. They reach FailureLogger,
 * which warns with the same action, params and manager text as the debug line.
 */
package app.codec;

/**
 * Sends one event to one provider on the io scheduler, fire-and-forget; failures are logged by
 * FailureLogger.
 */
final class EventSender extends Lambda implements Function1 {
    final CrmEvent event;
    final CrmManager crmManager;

    @Override
    public final Object invoke(Object obj) {
        CrmProvider provider = (CrmProvider) obj;
        Intrinsics.checkParameterIsNotNull(provider, "provider");
        String s = "Sending event with action: '" + this.event.getAction() + "' and params: " + this.event.getParams() + " to " + this.crmManager;
        Logger.tag("CrmManager").debug(s);

        Completable objectSet = provider.sendEvent(this.event);
        Scheduler scheduler = Schedulers.io();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        Completable subscribeOn = new CompletableSubscribeOn(objectSet, scheduler);
        Function hook = RxJavaPlugins.onCompletableAssembly;
        (hook != null ? (Completable) RxJavaPlugins.apply(hook, subscribeOn) : subscribeOn)
                .subscribe((Action) NoOpCompletion.INSTANCE, (Consumer) new FailureLogger(this));
        return Unit.INSTANCE;
    }

    EventSender(CrmManager crmManager, CrmEvent event) {
        super(1);
        this.crmManager = crmManager;
        this.event = event;
    }

    /**
     * Shared stateless completion callback, because success needs no action.
     */
    static final class NoOpCompletion implements Action {
        public static final NoOpCompletion INSTANCE = new NoOpCompletion();

        NoOpCompletion() {
        }

        @Override
        public final void run() {
        }
    }

    static final class FailureLogger implements Consumer {
        final EventSender sender;

        @Override
        public final void accept(Object obj) {
            java.lang.Throwable it = (java.lang.Throwable) obj;
            // A throwable with no message shows as "null" at the end of the warning.
            String s = "Sending event with action: '" + this.sender.event.getAction() + "' and params: " + this.sender.event.getParams() + " to " + this.sender.crmManager + " FAILED with:\n " + it.getMessage();
            Logger.tag("CrmManager").warn(s);
        }

        FailureLogger(EventSender sender) {
            this.sender = sender;
        }
    }
}
