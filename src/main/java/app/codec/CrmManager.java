package app.codec;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Single-instance enum, so every caller shares one provider list, whitelist and initialized flag.
 */
public enum CrmManager {

    INSTANCE;

    /// MEMBERS

    /**
     * Set of screen names, that can be tracked. All others will be ignored.
     */
    private Set<String> screenNameWhiteList;
    /**
     * List of registered [CrmProviders].
     */
    public List<? extends CrmProvider> providers = (List) EmptyList.INSTANCE;

    /**
     * Stays false until initialize() has initialized the providers; sendToFiltered and
     * trackScreen drop all work while it is false.
     */
    private boolean initialized;

    /**
     * Initializes CrmManager with list of [CrmProvider].
     *
     * @param app Application in which CrmManager is used.
     */
    public final void initialize(Application app, CrmConfig crmConfig) {
        Intrinsics.checkParameterIsNotNull(app, "app");
        Intrinsics.checkParameterIsNotNull(crmConfig, "crmConfig");
        // The provider list is replaced on every call, so calling initialize again resets it to a
        // single DefaultCrmProvider.
        List list = Collections.singletonList(new DefaultCrmProvider());
        Intrinsics.checkExpressionValueIsNotNull(list, "java.util.Collections.singletonList(element)");
        providers = list;

        // Providers are initialized before the login handler subscribes, so user updates never
        // reach an uninitialized provider.
        for (CrmProvider provider : providers) {
            String s = "Initialize ".concat(String.valueOf(provider));
            Logger.tag("CrmManager").debug(s);
            provider.initialize(app);
        }
        Logger.tag("CrmManager").debug("CrmManager initialized");
        // Set before the login handling, so the current tracking id below reaches the providers.
        initialized = true;

        // Login handling: follows user changes and passes the tracking id to all providers.
        LoginHandler loginHandler = new LoginHandler((Context) app, this);
        Logger.tag("CrmLoginHandler").debug("CrmManager automatic login handling is active.");
        User user = User.get();
        Intrinsics.checkExpressionValueIsNotNull(user, "User.get()");
        // The subscription is kept in the handler's disposables so it can be disposed together
        // with the handler.
        Disposable disposable = user.updates.hide().subscribe((Consumer) new LoginHandler$UserObserver(loginHandler));
        loginHandler.disposables.add(disposable);
        CrmManager crmManager = loginHandler.crmManager;
        Object uidt = User.get().uidt.get();
        Intrinsics.checkExpressionValueIsNotNull(uidt, "User.get().uidt.get()");
        String userIdForTracking = (String) uidt;
        Intrinsics.checkParameterIsNotNull(userIdForTracking, "userIdForTracking");
        // UidTracker blocks until each provider finishes setUidt, so initialize returns only after
        // the current tracking id is applied.
        Function1<CrmProvider, Unit> block = (Function1) new UidTracker(crmManager, userIdForTracking);
        crmManager.sendToFiltered(new CrmProvider.Filter[]{CrmProvider.Filter.All}, block);
    }

    /// GENERAL

    /**
     * Sends given [attributes] to all CRM providers.
     *
     * @param attributes attributed to be sent.
     */
    @SuppressWarnings("Duplicates")
    public final void sendAttributes(CrmAttributes attributes) {
        Intrinsics.checkParameterIsNotNull(attributes, "attributes");

        // Empty attribute sets are dropped before any provider is contacted.
        if (attributes.values.isEmpty()) {
            Logger.tag("CrmManager").debug("Attributes are empty and will be ignored");
            return;
        }

        Function1<CrmProvider, Unit> block = (Function1) new AttributesSender(this, attributes);
        sendToFiltered(new CrmProvider.Filter[]{CrmProvider.Filter.All}, block);
    }

    /**
     * Sends given [event] to all CRM providers.
     *
     * @param event event to be sent.
     */
    @SuppressWarnings("Duplicates")
    public static void sendEvent(CrmManager manager, CrmEvent event) {
        // Despite the wording above, only providers matching the PUSHWOOSH filter receive the
        // event.
        manager.sendEventWithFilters(event, CrmProvider.Filter.PUSHWOOSH);
    }

    private void sendEventWithFilters(
            final CrmEvent event,
            final CrmProvider.Filter... filters
    ) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        Intrinsics.checkParameterIsNotNull(filters, "filters");
        // The varargs array is copied, so later changes by the caller do not affect this dispatch.
        sendToFiltered(Arrays.copyOf(filters, filters.length), (Function1) new EventSender(this, event));
    }

    /**
     * Sends a batch of [events] to all CRM providers.
     *
     * @param events collection of crm events to be sent.
     */
    @SuppressWarnings("Duplicates")
    public static void sendEvents(CrmManager manager, CrmItem[] events) {
        // Like sendEvent, this only targets the PUSHWOOSH provider.
        manager.sendEventsWithFilter(events, CrmProvider.Filter.PUSHWOOSH);
    }

    @SuppressWarnings("Duplicates")
    public final void sendEventsWithFilter(
            final CrmItem[] events,
            final CrmProvider.Filter filter
    ) {
        Intrinsics.checkParameterIsNotNull(events, "events");
        Intrinsics.checkParameterIsNotNull(filter, "filter");
        sendToFiltered(new CrmProvider.Filter[]{filter}, (Function1) new BatchEventSender(events));
    }

    /**
     * Send screen name wrapped in [CrmScreen] to Crm modules.
     *
     * @param screenName name of screen to be sent.
     */
    @SuppressWarnings("Duplicates")
    public static void trackScreen(CrmManager manager, String screenName) {
        CrmProvider.Filter[] filter = {CrmProvider.Filter.PUSHWOOSH};
        Intrinsics.checkParameterIsNotNull(screenName, "screenName");
        Intrinsics.checkParameterIsNotNull(filter, "filter");

        // Checked before the screen name, so before initialization even empty names only produce
        // this warning.
        if (!manager.initialized) {
            String s = "CRM is not initialized! Screen with name " + screenName + " won't be tagged...";
            Logger.tag("CrmManager").warn(s);
            return;
        }

        if ((screenName != null ? (CharSequence) screenName : null) == null || (((CharSequence) screenName).length() == 0)) {
            Logger.tag("CrmManager").error("Empty screen name passed! Screen open event won't be sent...");
            return;
        }

        // A null whitelist means every non-empty screen name is tracked.
        if (manager.screenNameWhiteList != null && !manager.screenNameWhiteList.contains(screenName)) {
            String s = "Screen with name '" + screenName + "' is not on the whitelist. It won't be tagged...";
            Logger.tag("CrmManager").warn(s);
            return;
        }

        String s = "Tagging screen: ".concat(String.valueOf(screenName));
        Logger.tag("CrmManager").debug(s);

        manager.sendEventWithFilters(new ScreenEvent(screenName), Arrays.copyOf(filter, 1));
    }

    /**
     * Resolves [Filter] for [remoteMessage].
     *
     * @return Provider's filter, or `null` if none of the providers could handle [remoteMessage].
     */
    public final CrmProvider.Filter resolveFilter(RemoteMessage remoteMessage) {
        Intrinsics.checkParameterIsNotNull(remoteMessage, "remoteMessage");

        // Takes the first provider whose canHandle accepts the message; list order decides when
        // several match.
        Object obj = null;
        for (Object next : (List) this.providers) {
            if (((CrmProvider) next).canHandle(remoteMessage)) {
                obj = next;
                break;
            }
        }
        Object value = obj;

        CrmProvider provider = (CrmProvider) value;

        // With no matching provider the comparison is against null, so a filter is returned only
        // if its providerClass is null; otherwise the result is null.
        for (CrmProvider.Filter filter : CrmProvider.Filter.values()) {
            if (Intrinsics.areEqual(filter.providerClass, provider != null ? provider.getClass() : null)) {
                return filter;
            }
        }
        return null;
    }

    public static void sendToAll(CrmManager manager, Function1 block) {
        manager.sendToFiltered(new CrmProvider.Filter[]{ CrmProvider.Filter.All }, block);
    }

    /**
     * Allows to execute given block on provider filtered with [filter].
     * NOTE: [CrmManager] must be initialized in order to execute the [block].
     *
     * @param filter filter deciding which components are executed.
     * @param block block of code executed for each matching provider.
     */
    @SuppressWarnings("Duplicates")
    private void sendToFiltered(
            final CrmProvider.Filter[] filter,
            final Function1<? super CrmProvider, Unit> block
    ) {
        if (!initialized) {
            String name = block.getClass().getName();
            Intrinsics.checkExpressionValueIsNotNull(name, "block.javaClass.name");
            String s = "CRM is not enabled! " + Names.shortName(name) + " won't be executed...";
            Logger.tag("CrmManager").debug(s);

            return;
        }

        Collection<CrmProvider> matching = new ArrayList<>();
        for (CrmProvider provider : providers) {
            for (CrmProvider.Filter current : filter) {
                // Filter.All matches every provider; other filters match on the exact runtime
                // class, so subclasses do not match.
                if (current == CrmProvider.Filter.All || Intrinsics.areEqual(current.providerClass, provider.getClass())) {
                    matching.add(provider);
                    // The break adds each provider at most once, even when several filters match
                    // it.
                    break;
                }
            }
        }

        // Matches are collected first and invoked afterwards, in provider-list order.
        for (CrmProvider provider : matching) {
            block.invoke(provider);
        }
    }

    @Override
    public final String toString() {
        return "CrmManager(screenNameWhiteList=" + screenNameWhiteList + ", providers=" + providers + ")";
    }

    /**
     * Calls setValue with the captured value on each provider it is invoked for.
     */
    public static final class SetValueBlock extends Lambda implements Function1 {
        final String value;

        @Override
        public final Object invoke(Object obj) {
            CrmProvider provider = (CrmProvider) obj;
            Intrinsics.checkParameterIsNotNull(provider, "provider");
            provider.setValue(this.value);
            return Unit.INSTANCE;
        }

        public SetValueBlock(
        		String value) {
            super(1);
            this.value = value;
        }
    }

    /**
     * Sends the attributes to one provider on the io scheduler without waiting; failures are logged by
     * FailureLogger.
     */
    static final class AttributesSender extends Lambda implements Function1 {
        final CrmAttributes attributes;
        final CrmManager crmManager;

        @Override
        public final Object invoke(Object obj) {
            CrmProvider provider = (CrmProvider) obj;
            Intrinsics.checkParameterIsNotNull(provider, "provider");

            String s = "Sending " + String.valueOf(this.attributes) + " to " + this.crmManager + ":\n ";
            Logger.tag("CrmManager").debug(s);
            Completable objectSet = provider.sendAttributes(this.attributes);
            Scheduler scheduler = Schedulers.io();
            ObjectHelper.requireNonNull(scheduler, "scheduler is null");
            Completable subscribeOn = new CompletableSubscribeOn(objectSet, scheduler);
            // Applies any RxJava assembly hook, just as the public subscribeOn operator would.
            Function hook = RxJavaPlugins.onCompletableAssembly;
            (hook != null ? (Completable) RxJavaPlugins.apply(hook, subscribeOn) : subscribeOn)
                    .subscribe((Action) NoOpCompletion.INSTANCE, (Consumer) new FailureLogger(this));
            return Unit.INSTANCE;
        }

        AttributesSender(CrmManager crmManager, CrmAttributes attributes) {
            super(1);
            this.crmManager = crmManager;
            this.attributes = attributes;
        }

        /**
         * Error callback for attribute sending; it only logs the failure, so errors never reach the
         * caller.
         */
        static final class FailureLogger implements Consumer {
            final AttributesSender sender;

            @Override
            public final void accept(Object obj) {
                Throwable it = (Throwable) obj;
                String s = "Sending " + String.valueOf(this.sender.attributes) + " to " + this.sender.crmManager + " FAILED with:\n " + it.getMessage();
                Logger.tag("CrmManager").warn(s);
            }

            FailureLogger(AttributesSender sender) {
                this.sender = sender;
            }
        }

        /**
         * Completion callback that intentionally does nothing; one shared instance is reused.
         */
        static final class NoOpCompletion implements Action {
            public static final NoOpCompletion INSTANCE = new NoOpCompletion();

            @Override
            public final void run() {

            }

            NoOpCompletion() {
            }
        }
    }
}
