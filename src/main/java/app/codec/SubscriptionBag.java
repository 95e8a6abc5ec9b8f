/*
 * Collects a screen's RxJava disposables in one CompositeDisposable; clear disposes all of them
 * and leaves the bag usable for new ones.
 */
package app.codec;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds a screen's subscriptions until it clears them.
 */
public final class SubscriptionBag {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }
}
