package com.calmeno.common.baserx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the subscriptions of a screen or controller so they are all cleared when it is destroyed.
 */
public class RxManager {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Disposes every subscription added so far; the manager stays usable. */
    public void clear() {
        disposables.clear();
    }
}
