/*
 * Gives alert housekeeping runners a shared base that keeps the alert repository and query filter
 * for a subclass's doHousekeep, while the inherited run method reports completion to the
 * subscriber.
 */
package com.landetia.platform.alert.housekeeping.api;

import com.landetia.platform.alert.data.AlertQueryFilter;
import com.landetia.platform.alert.data.AlertRepository;
import com.landetia.platform.housekeeping.api.HousekeepingRunner;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;

import rx.Subscriber;

public abstract class AlertHousekeepingRunner<T extends HousekeepingStatusInfo> extends HousekeepingRunner<T> {

    protected final AlertRepository repository;
    protected final AlertQueryFilter filter;

    /**
     * Accepts only a Subscriber of exactly T, though the base class would take any supertype of T.
     */
    public AlertHousekeepingRunner(AlertRepository repository, AlertQueryFilter filter, Subscriber<T> subscriber) {
        super(subscriber);
        this.repository = repository;
        this.filter = filter;
    }
}
