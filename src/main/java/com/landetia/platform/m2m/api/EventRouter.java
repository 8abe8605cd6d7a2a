package com.landetia.platform.m2m.api;

import javax.annotation.Nonnull;

/**
 * Routes incoming events to subscribed destinations.
 *
 * @param <Q> Query type used by subscriptions.
 * @param <E> Incoming event type.
 */
public interface EventRouter<Q, E> {

    /**
     * Called when a new subscription is made.
     *
     * @param destination Unique id for this subscription.
     * @param query client-provided query object used as a filter for events.
     */
    void subscribed(@Nonnull String destination, @Nonnull Q query);

    /**
     * Ends routing for a destination passed earlier to subscribed.
     */
    void unsubscribed(@Nonnull String destination);

    /**
     * Query used when a subscriber provides none; must not be null.
     */
    @Nonnull Q defaultEventsQuery();

    /**
     * Called for each incoming event; the returned filter selects the destinations
     * the event is sent to.
     *
     * @param event Incoming event that the router will select destinations for.
     */
    EventDestinationFilter routeEvent(@Nonnull E event);
}
