package com.landetia.platform.m2m.api;

/**
 * Routing for incoming event objects. {@link EventRouter} can choose which endpoints an incoming event
 * is routed to using this class.
 *
 * The filter receives all currently known destinations and returns the subset of destinations
 * the event should be sent to.
 *
 */
public interface EventDestinationFilter {
    /**
     * Selects the destinations for an incoming event.
     *
     * @param allDestinations All established outgoing endpoints.
     * @return Destinations the event is sent to.
     */
    Iterable<String> destinations(Iterable<String> allDestinations);
}
