/*
 * For each provider it is invoked with, turns every item of the batch into one provider call and
 * runs all of them together in the background. CrmEvent items go to sendEvent, CrmAttributes to
 * sendAttributes, and CrmScreen items set the uidt to the screen name, or clear it when the name
 * is empty. Each call is wrapped so its error becomes normal completion. The calls are merged into
 * one completable, which is started on the io scheduler without waiting for the result.
 */
package app.codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

final class BatchEventSender extends Lambda implements Function1 {
    /**
     * Each invoke builds the whole batch again in array order for the given provider, so one
     * instance can serve several providers.
     */
    final CrmItem[] events;

    @Override
    public final Object invoke(Object obj) {
        CrmProvider provider = (CrmProvider) obj;
        Intrinsics.checkParameterIsNotNull(provider, "provider");
        CrmItem[] items = this.events;
        // Sized to the item count, since exactly one completable is added per item unless the loop
        // throws first.
        Collection collection = (Collection) (new ArrayList<Completable>(items.length));
        for (CrmItem item : items) {
            // errors of a single item are ignored, so the rest of the batch still completes
            Completable objectSet0;

            if (item instanceof CrmEvent) {
                Completable objectSet = provider.sendEvent((CrmEvent) item);
                // alwaysTrue turns every error of this send into normal completion, so one failing
                // item cannot end the merged batch early. This is what
                // Completable.onErrorComplete() builds, including the assembly hook applied a few
                // lines below.
                Predicate predicate = Functions.alwaysTrue();
                ObjectHelper.requireNonNull(predicate, "predicate is null");
                CompletableOnErrorComplete onErrorComplete = new CompletableOnErrorComplete(objectSet, predicate);
                Function hook = RxJavaPlugins.onCompletableAssembly;
                objectSet0 = hook != null ? (Completable) RxJavaPlugins.apply(hook, onErrorComplete) : onErrorComplete;
            } else if (item instanceof CrmAttributes) {
                Completable objectSet2 = provider.sendAttributes((CrmAttributes) item);
                Predicate predicate = Functions.alwaysTrue();
                ObjectHelper.requireNonNull(predicate, "predicate is null");
                CompletableOnErrorComplete onErrorComplete = new CompletableOnErrorComplete(objectSet2, predicate);
                Function hook = RxJavaPlugins.onCompletableAssembly;
                objectSet0 = hook != null ? (Completable) RxJavaPlugins.apply(hook, onErrorComplete) : onErrorComplete;
            } else if (item instanceof CrmScreen) {
                Object obj2;
                // obj2 is only a non-null marker for a non-empty name: a screen named "home" sets
                // uidt to "home", while an empty name clears it.
                if (((CrmScreen) item).name.length() > 0) {
                    obj2 = 1;
                } else {
                    obj2 = null;
                }

                if (obj2 != null) {
                    Completable objectSet4 = provider.setUidt(((CrmScreen) item).name);
                    Predicate predicate = Functions.alwaysTrue();
                    ObjectHelper.requireNonNull(predicate, "predicate is null");
                    CompletableOnErrorComplete onErrorComplete = new CompletableOnErrorComplete(objectSet4, predicate);
                    Function hook = RxJavaPlugins.onCompletableAssembly;
                    objectSet0 = hook != null ? (Completable) RxJavaPlugins.apply(hook, onErrorComplete) : onErrorComplete;
                } else {
                    Completable objectSet5 = provider.clearUidt();
                    Predicate predicate = Functions.alwaysTrue();
                    ObjectHelper.requireNonNull(predicate, "predicate is null");
                    CompletableOnErrorComplete onErrorComplete = new CompletableOnErrorComplete(objectSet5, predicate);
                    Function hook = RxJavaPlugins.onCompletableAssembly;
                    objectSet0 = hook != null ? (Completable) RxJavaPlugins.apply(hook, onErrorComplete) : onErrorComplete;
                }
            } else {
                // Any other CrmItem subtype aborts the whole call before anything is subscribed,
                // so none of the batch runs for this provider.
                throw new NoWhenBranchMatchedException();
            }
            collection.add(objectSet0);
        }

        List list = (List) collection;
        // merge subscribes to all items at once and completes when each has completed. Because
        // errors are already swallowed it never fails, and an empty array completes immediately.
        Completable merged = Completable.merge((Iterable) list);
        Scheduler scheduler = Schedulers.io();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // subscribe() with no callbacks starts the batch on the io scheduler and returns at once,
        // so invoke never waits for delivery.
        Completable subscribeOn = new CompletableSubscribeOn(merged, scheduler);
        Function hook = RxJavaPlugins.onCompletableAssembly;
        (hook != null ? (Completable) RxJavaPlugins.apply(hook, subscribeOn) : subscribeOn).subscribe();
        return Unit.INSTANCE;
    }

    BatchEventSender(CrmItem[] events) {
        super(1);
        this.events = events;
    }
}
