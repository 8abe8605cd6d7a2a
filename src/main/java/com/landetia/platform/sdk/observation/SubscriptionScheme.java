package com.landetia.platform.sdk.observation;

import rx.Observable;

/**
 * An abstract base class for subscription strategies.
 *
 */
public abstract class SubscriptionScheme {

    /**
     * Constructs the underlying subscription.
     *
     * @param observations
     *            The service that provides access to the observation API
     * @return Observations from the subscribed sources
     */
    abstract Observable<Observation> subscribe(final ObservationService observations);
}
