/*
 * Gives observation housekeeping runners a base holding the observation repository and query
 * filter for a subclass's doHousekeep, with the inherited run method reporting completion.
 */
package com.landetia.platform.observation.housekeeping.api;

import com.landetia.platform.housekeeping.api.HousekeepingRunner;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.observation.data.ObservationQueryFilter;
import com.landetia.platform.observation.data.ObservationRepository;

import rx.Subscriber;

/**
 * Marked deprecated, so the compiler warns wherever subclasses or callers use this type.
 */
@Deprecated
public abstract class ObservationHousekeepingRunner<T extends HousekeepingStatusInfo> extends HousekeepingRunner<T> {

    protected final ObservationRepository repository;
    protected final ObservationQueryFilter filter;


    /**
     * Takes a Subscriber of T or any supertype of T, matching the type of the base class field.
     */
    public ObservationHousekeepingRunner(ObservationRepository repository, ObservationQueryFilter filter, Subscriber<? super T> subscriber) {
        super(subscriber);
        this.repository = repository;
        this.filter = filter;
    }
}
