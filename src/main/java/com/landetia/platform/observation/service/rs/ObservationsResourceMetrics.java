/*
 * Wraps one Micrometer counter named entities.created and tagged service=observation and
 * entity=observation. The constructor first searches the registry for a counter with that name and
 * those tags, and registers one only when none is found, so every instance built over the same
 * registry increments the same count. The endpoint creates one instance and increments it once per
 * newly created observation.
 */
package com.landetia.platform.observation.service.rs;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.ImmutableTag;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tag;
import io.micrometer.core.instrument.search.Search;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * Provider class that facilitates the usage of Micrometer
 * metrics collection from {@link MeterRegistry}.
 *
 * Provides the {@link Counter} of created entities
 * for the observations resource.
 */
public class ObservationsResourceMetrics {

    private static final String COUNTER_NAME = "entities.created";
    private static final String COUNTER_DESCRIPTION = "Global count of the number of entities created.";
    /**
     * Filled in the static block below before any instance exists, and used unchanged for both
     * lookup and registration so that the two match.
     */
    private static final List<Tag> OBSERVATION_ENTITY_COUNTER_TAGS = new ArrayList<>();

    private final MeterRegistry registry;
    private final Counter observationsCreatedCounter;

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static final Tag SERVICE_TAG = new ImmutableTag("service", "observation");
    private static final Tag OBSERVATION_ENTITY_TAG = new ImmutableTag("entity", "observation");

    static {
        // Setup the static tags to be used with the counter
        OBSERVATION_ENTITY_COUNTER_TAGS.add(SERVICE_TAG);
        OBSERVATION_ENTITY_COUNTER_TAGS.add(OBSERVATION_ENTITY_TAG);
    }

    public ObservationsResourceMetrics(@Nonnull MeterRegistry registry) {
        this.registry = registry;

        // orElse evaluates its argument eagerly, so the builder registers even when a counter was
        // found; Micrometer returns the already registered meter for an identical name and tags.
        this.observationsCreatedCounter = lookupObservationsCreatedCounter().orElse(Counter
                .builder(COUNTER_NAME)
                .description(COUNTER_DESCRIPTION)
                .tags(OBSERVATION_ENTITY_COUNTER_TAGS)
                .register(registry));

        logger.debug("Using counter with name {} and tags {}", COUNTER_NAME, OBSERVATION_ENTITY_COUNTER_TAGS);
    }

    public void incrementObservationsCreated() {
        this.observationsCreatedCounter.increment();
    }

    public double getObservationsCreated() {
        return this.observationsCreatedCounter.count();
    }

    private Optional<Counter> lookupObservationsCreatedCounter() {
        logger.debug("Searching meter registry for name {} with tags {}", COUNTER_NAME, OBSERVATION_ENTITY_COUNTER_TAGS);

        final Search search = this.registry
                .find(COUNTER_NAME)
                .tags(OBSERVATION_ENTITY_COUNTER_TAGS);

        // Search.counter() yields null when no counter matches, which becomes an empty Optional.
        return Optional.ofNullable(search.counter());
    }
}
