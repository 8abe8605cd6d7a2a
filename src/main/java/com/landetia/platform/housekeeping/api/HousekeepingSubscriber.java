package com.landetia.platform.housekeeping.api;

import rx.Subscriber;

/**
 * Adapter class for rx Subscriber exposing only rx-independent abstract methods to HousekeepingSubscriber implementations.
 */
public abstract class HousekeepingSubscriber<T extends HousekeepingStatusInfo> extends Subscriber<T> {

    /**
     * Subclasses only need error and completion handling; intermediate status values are dropped
     * unless this is overridden.
     */
    @Override
    public void onNext(T statusInfo) {
        // status updates are ignored by default
    }

    @Override
    public abstract void onError(Throwable e);

    @Override
    public abstract void onCompleted();
}
