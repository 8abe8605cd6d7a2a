/*
 * Runs one housekeeping pass and reports its end to an rx subscriber: run calls the subclass's
 * doHousekeep, then completes and unsubscribes the subscriber.
 */
package com.landetia.platform.housekeeping.api;

import rx.Subscriber;

/**
 * Base class for all housekeeping concrete implementation classes.
 */
public abstract class HousekeepingRunner<T extends HousekeepingStatusInfo> {

    protected final Subscriber<? super T> subscriber;


    protected HousekeepingRunner(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    protected abstract void doHousekeep();

    public void run()  {
        doHousekeep();
        // An early-unsubscribed subscriber gets no onCompleted, and an exception from doHousekeep
        // skips this block.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
            subscriber.unsubscribe();
        }

    }
}
