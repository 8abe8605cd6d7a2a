package com.landetia.platform.alert.housekeeping;

import com.landetia.platform.alert.data.AlertQueryFilter;
import com.landetia.platform.alert.data.AlertRepository;
import com.landetia.platform.alert.housekeeping.api.AlertHousekeepingRunner;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.invoke.MethodHandles;
import java.time.Instant;

import rx.Subscriber;

/**
 * Implementation of {@link AlertHousekeepingRunner}.
 *
 * @param <T> the type of the housekeeping status info
 */
public class AlertHousekeepingRunnerImpl<T extends HousekeepingStatusInfo> extends AlertHousekeepingRunner<T> {

    private static final Logger logger = 
    	    LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    public AlertHousekeepingRunnerImpl(AlertRepository repository,
                                       AlertQueryFilter filter,
                                       Subscriber<T> subscriber) {

        super(repository, filter, subscriber);

    }

    /**
     * Performs one delete with the configured filter. Success emits nothing here; a failure goes
     * to the subscriber's onError.
     */
    @Override
    protected void doHousekeep() {

        // NOTE: Use the subscriber if upstream Observable does not have 
        //       any specific state-data but just statuses.
        //       Otherwise a custom type AlertHousekeepingResult could be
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

            Instant now = Instant.now();
            logger.debug("AlertHousekeepingRunnerImpl::doHousekeep() ...: {} - {}", now.toString(), Thread.currentThread() );

            try {
                
                // Skipping the delete once the subscriber has unsubscribed lets a cancelled job
                // end without touching the repository.
                if (!subscriber.isUnsubscribed()) {
                    repository.delete(filter);
                }

            } catch (Exception ex) {
                
                // Only the exception's string form is logged here, so its stack trace is not
                // written to the log.
                logger.error(ex.toString());

                // onError is sent only to a still-subscribed subscriber, so a cancelled job
                // reports nothing, and a failure is delivered at most once.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(ex);
                    // Unsubscribing after onError marks the subscriber as used, so
                    // HousekeepingJobImpl.launch rejects any attempt to launch it again.
                    subscriber.unsubscribe();
                }
            } 

            now = Instant.now();
            logger.debug("... AlertHousekeepingRunnerImpl::doHousekeep(): {}", now.toString());

    }

}
