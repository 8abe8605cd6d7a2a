package com.landetia.platform.observation.housekeeping;

import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.data.ObservationQueryFilter;
import com.landetia.platform.observation.data.ObservationRepository;
import com.landetia.platform.observation.housekeeping.api.ObservationHousekeepingRunner;

import java.lang.invoke.MethodHandles;

import rx.Subscriber;

/**
 * Implementation of {@link ObservationHousekeepingRunner}.
 *
 */
public class ObservationHousekeepingRunnerImpl<T extends HousekeepingStatusInfo> extends ObservationHousekeepingRunner<T> {

    private static final Logger logger = 
  	          LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @SuppressWarnings("unchecked")
    public ObservationHousekeepingRunnerImpl(ObservationRepository repository,
                                             ObservationQueryFilter filter,
                                             Subscriber<? super T> subscriber) {

        // The raw cast lets a subscriber typed as Subscriber<? super T> be passed to the
        // superclass constructor.
        super(repository, filter, (Subscriber) subscriber);

    }

    /**
     * Performs one delete with the configured filter. Success emits nothing here; a failure goes
     * to the subscriber's onError.
     */
    @Override
    protected void doHousekeep() {

        // NOTE: Use the subscriber if upstream Observable does not have 
        //       any specific state-data but just statuses.
        //       Otherwise a custom type ObservationHousekeepingResult could be
        //       used to contain both status-data and custom data. The 
        //       doHousekeep() should be overriden to run the scenario.
        //       Eg. count remaining data, delete next subset, optionally 
        //       notify subscribers about status until the day is done.
        //
        //       The custom constructor for housekeeping task could also 
        //       accept a custom HousekeepingRunner instead of subscriber, 
        //       which would allow full customization of the logic and
        //       to emit different data downstream.
        //
        //       With non-long-running housekeeping jobs, this can be 
        //       reasonably done in onNext() and/or onCompleted() callbacks.

            logger.debug("ObservationHousekeepingRunnerImpl::doHousekeep() ...");

            try {
                
                // Skipping the delete once the subscriber has unsubscribed lets a cancelled job
                // end without touching the repository.
                if (!subscriber.isUnsubscribed()) {
                    repository.delete(filter);
                }

            } catch (Exception ex) {
                
                // Unlike the other runners, this one passes the exception itself to the logger, so
                // its stack trace is logged too.
                logger.error("Exception during Observation housekeeping", ex);

                // onError is sent only to a still-subscribed subscriber, so a cancelled job
                // reports nothing, and a failure is delivered at most once.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(ex);
                    // Unsubscribing after onError marks the subscriber as used, so
                    // HousekeepingJobImpl.launch rejects any attempt to launch it again.
                    subscriber.unsubscribe();
                }
            } 

            logger.debug("... ObservationHousekeepingRunnerImpl::doHousekeep()");

    }

}
