/*
 * Supplies the EventDestinationFilter implementations an EventRouter can return. all() and none()
 * hand out shared stateless instances that pass every known destination through or drop them all.
 * forSubscriptions builds a filter that keeps only the known destinations named in the caller's
 * collection. Each filter defines equals and hashCode by its content or its class, so filters can
 * be compared by value.
 */
package com.landetia.platform.m2m.api;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.Nonnull;

/**
 * Factory methods for {@link EventDestinationFilter}s.
 */
public class EventDestinationFilters {


    private EventDestinationFilters() {
        // Factory class
    }

    /**
     * These filters hold no state, so one shared instance each serves every caller.
     */
    private static final AllSubscriptionsDestination ALL = new AllSubscriptionsDestination();
    private static final NoSubscriptionsDestination NONE = new NoSubscriptionsDestination();

    public static EventDestinationFilter all() {
        return ALL;
    }

    public static EventDestinationFilter none() {
        return NONE;
    }

    /**
     * Select a custom set of subscription queues as destinations.
     *
     * @param destinations Collection with a list of destinations.
     * @return Destinations configured according to arguments.
     */
    public static EventDestinationFilter forSubscriptions(@Nonnull Collection<String> destinations)
    {
        return new SpecificSubscriptionsDestination(destinations);
    }

    static final class SpecificSubscriptionsDestination implements EventDestinationFilter {
        private final Set<String> destinations;

        public SpecificSubscriptionsDestination(Collection<String> destinations) {
            // Copying into a HashSet stops later changes to the caller's collection from affecting
            // the filter, collapses duplicates and makes each lookup constant time; a null
            // collection fails here with a NullPointerException.
            this.destinations = new HashSet<>(destinations);
        }

        @Override
        public Iterable<String> destinations(Iterable<String> allDestinations) {
            // The result follows the order of allDestinations, not of the configured set: known
            // [a, b, c] with configured {c, a, x} yields [a, c], and x is dropped because it is
            // not a known destination.
            return StreamSupport.stream(allDestinations.spliterator(), false)
                    .filter(destinations::contains)
                    .collect(Collectors.toList());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SpecificSubscriptionsDestination that = (SpecificSubscriptionsDestination) o;
            // Comparing the copied sets means filters built from [a, b] and [b, a, a] are equal.
            return Objects.equals(destinations, that.destinations);
        }

        @Override
        public int hashCode() {
            return Objects.hash(destinations);
        }

        @Override
        public String toString() {
            return new StringJoiner(", ", SpecificSubscriptionsDestination.class.getSimpleName() + "[", "]")
                    .add("destinations=" + destinations)
                    .toString();
        }
    }

    static final class AllSubscriptionsDestination implements EventDestinationFilter
    {

        @Override
        public Iterable<String> destinations(Iterable<String> allDestinations) {
            // Returns the caller's own iterable rather than a copy.
            return allDestinations;
        }

        @Override
        public int hashCode() { return AllSubscriptionsDestination.class.hashCode();  }

        /**
         * Equality depends only on the class, so every instance equals the shared one.
         */
        @Override
        public boolean equals(Object obj) { return obj instanceof  AllSubscriptionsDestination; }

        @Override
        public String toString() { return AllSubscriptionsDestination.class.getSimpleName(); }
    }

    static final class NoSubscriptionsDestination implements EventDestinationFilter
    {
        @Override
        public Iterable<String> destinations(Iterable<String> allDestinations) {
            // Empty whatever the input, even when allDestinations is empty.
            return Collections.emptyList();
        }

        @Override
        public int hashCode() { return NoSubscriptionsDestination.class.hashCode();}

        @Override
        public boolean equals(Object obj) { return obj instanceof NoSubscriptionsDestination; }

        @Override
        public String toString() { return NoSubscriptionsDestination.class.getSimpleName(); }
    }
}
