/*
 * Gives event housekeeping runners a shared base that holds the event repository and query filter
 * for a subclass's doHousekeep, leaving completion signalling to the inherited run method.
 */
package com.landetia.platform.event.housekeeping.api;

import com.landetia.platform.event.data.EventQueryFilter;
import com.landetia.platform.event.data.EventRepository;
import com.landetia.platform.housekeeping.api.HousekeepingRunner;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.invoke.MethodHandles;

import rx.Subscriber;

public abstract class EventHousekeepingRunner<T extends HousekeepingStatusInfo> extends HousekeepingRunner<T> {

    protected final EventRepository repository;
    protected final EventQueryFilter filter;
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());


    /**
     * The subscriber goes straight to the base class, which calls onCompleted and then
     * unsubscribes it after doHousekeep returns, unless it is already unsubscribed.
     */
    public EventHousekeepingRunner(EventRepository repository, EventQueryFilter filter, Subscriber<T> subscriber) {
        super(subscriber);
        this.repository = repository;
        this.filter = filter;
    }
}
