/*
 * Groups the enabled algorithms of the enabled MetaConfigurations into
 * ExecutableAlgorithmSpecification lists keyed by level number, built in the constructor.
 * ensureInitialized then resolves each specification's sources; the applicability, context and
 * validFrom queries throw IllegalStateException before that. For each source,
 * getContextObservations uses the longest pre- and post-time series length of any specification
 * covering it, caches these per source id, and fetches the observations in that window from the
 * ObservationStorage. getMostRecentValidFrom reports the latest validFrom over all specifications.
 */
package com.landetia.platform.qualitycontrol.service;

import com.google.common.collect.Ordering;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.qualitycontrol.service.api.ContextObservations;
import com.landetia.platform.qualitycontrol.service.api.ContextObservationsImpl;
import com.landetia.platform.qualitycontrol.service.api.MetaConfiguration;
import com.landetia.platform.qualitycontrol.service.api.ObservationWithSource;
import com.landetia.platform.source.service.api.Source;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Contains an ordered list of ExecutableAlgorithmSpecifications for each level of quality control.
 *
 */
class ExecutableAlgorithmSpecificationLevels {

    private final SourceGroupStorage                                                 sourceGroupStorage;
    private final SourceStorage                                                      sourceStorage;
    private final ObservationStorage                                                 observationStorage;
    /**
     * Maps each level number to its specifications in the order they were met: configuration list
     * order, then algorithm order within each configuration.
     */
    private final Map<Integer, List<ExecutableAlgorithmSpecification>>               levels              = new ConcurrentHashMap<>();
    private final List<MetaConfiguration>                                            metaConfigurations;
    /**
     * Per source id caches of the context lengths. Each value depends on the specifications'
     * resolved sources, so these maps are filled only from getContextObservations, after
     * initialization.
     */
    private final Map<String, Duration>                                              preContextLengths   = new ConcurrentHashMap<>();
    private final Map<String, Duration>                                              postContextLengths  = new ConcurrentHashMap<>();
    /**
     * Instant.MIN marks the value as not yet computed.
     */
    private       Instant                                                            mostRecentValidFrom = Instant.MIN;

    private volatile boolean initialized;

    public ExecutableAlgorithmSpecificationLevels(SourceGroupStorage sourceGroupStorage, SourceStorage sourceStorage,
                                                  ObservationStorage observationStorage,
                                                  List<MetaConfiguration> metaConfigurations) {
        this.sourceGroupStorage = sourceGroupStorage;
        this.sourceStorage = sourceStorage;
        this.observationStorage = observationStorage;
        // Copied so that later changes to the caller's list do not alter getMetaConfigurations.
        this.metaConfigurations = new ArrayList<>(metaConfigurations);
        // Only builds the level lists; no group or source storage is read until ensureInitialized.
        initializeLevels(Optional.empty());
    }

    /**
     * Instant version of the constructor.
     *
     * @param instant is the moment of time at which the levels should effectively point to.
     */
    public ExecutableAlgorithmSpecificationLevels(
            SourceGroupStorage sourceGroupStorage, SourceStorage sourceStorage, ObservationStorage observationStorage,
            List<MetaConfiguration> metaConfigurations, Instant instant) {
        this.sourceGroupStorage = sourceGroupStorage;
        this.sourceStorage = sourceStorage;
        this.observationStorage = observationStorage;
        this.metaConfigurations = new ArrayList<>(metaConfigurations);
        initializeLevels(Optional.of(instant));
    }

    /**
     * Initializes all algorithm specifications of all levels, if not done yet. SourceGroup and sensor list are
     * resolved during the initialization, possibly leading to real initialization work.
     */
    void ensureInitialized() {
        // Each specification guards itself, so a repeated or concurrent call only re-runs cheap
        // checks.
        if (!initialized) {
            for (List<ExecutableAlgorithmSpecification> level : levels.values()) {
                for (ExecutableAlgorithmSpecification configuration : level) {
                    configuration.initialize();
                }
            }
        }
        // Reached only if no specification threw, so a passing checkInitialized means the
        // specification queries below will not throw.
        this.initialized = true;
    }

    List<MetaConfiguration> getMetaConfigurations() {
        return Collections.unmodifiableList(metaConfigurations);
    }

    int getMaxLevel() {
        // Returns -1 when no enabled algorithm exists, so a loop from 0 to getMaxLevel runs zero
        // times.
        return levels.keySet().stream().max(Comparator.naturalOrder()).orElse(-1);
    }

    List<ExecutableAlgorithmSpecification> getLevel(int levelNumber) {
        // A level without algorithms yields an empty list; level numbers need not be contiguous.
        return levels.getOrDefault(levelNumber, Collections.emptyList());
    }

    Instant getMostRecentValidFrom() {
        // If every specification reports Instant.MIN, for example because all root groups are
        // missing, the cached value stays at the marker and is recomputed on each call.
        if (!mostRecentValidFrom.equals(Instant.MIN)) {
            return mostRecentValidFrom;
        }
        mostRecentValidFrom = calculateMostRecentValidFrom();
        return mostRecentValidFrom;
    }

    /**
     * True if any specification on this level covers the source with that measurement type id; an
     * unknown level gives false.
     */
    boolean isLevelApplicableToSourceAndMeasurement(int level, Source source, String measurementId) {
        checkInitialized();
        for (ExecutableAlgorithmSpecification executableAlgorithmSpecification : getLevel(level)) {
            if (executableAlgorithmSpecification.isApplicableToSourceMeasurementTypeId(source, measurementId)) {
                return true;
            }
        }
        return false;
    }

    ContextObservations getContextObservations(Set<ObservationWithSource> observationsWithSource) {
        checkInitialized();
        Map<String, Set<Observation>> contextForSources = new HashMap<>();

        observationsWithSource.forEach(observationWithSource -> {
            Observation observation = observationWithSource.getObservation();
            String sourceId = observation.getSourceId();
            Duration sourcePreTimeSeriesLength = preContextLength(sourceId);
            Duration sourcePostTimeSeriesLength = postContextLength(sourceId);

            // Sources needing no context on either side are skipped, so they get no entry in the
            // result.
            if (sourcePreTimeSeriesLength.compareTo(Duration.ZERO) > 0 ||
                    sourcePostTimeSeriesLength.compareTo(Duration.ZERO) > 0) {
                Instant observed = observation.getObserved();
                // Example: an observation at t with a pre length of 10 minutes and a post length
                // of 5 minutes queries t-10min to t+5min.
                Instant from = observed.minus(sourcePreTimeSeriesLength);
                Instant to = observed.plus(sourcePostTimeSeriesLength);

                // Get all observations from source within range
                contextForSources.merge(sourceId, observationStorage.getObservations(sourceId, from, to),
                        (existing, added) -> {
                            Set<Observation> combined = new LinkedHashSet<>(existing);
                            combined.addAll(added);
                            return combined;
                        });
            }
        });

        return new ContextObservationsImpl(contextForSources);
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    private Instant calculateMostRecentValidFrom() {
        checkInitialized();
        Instant mostRecent = Instant.MIN;
        for (List<ExecutableAlgorithmSpecification> level : levels.values()) {
            for (ExecutableAlgorithmSpecification configuration : level) {
                Instant validFrom = configuration.getValidFrom();
                // Only strictly later values replace the current one. Starting from Instant.MIN, a
                // specification whose root group was missing never raises the result.
                if (mostRecent.isBefore(validFrom)) {
                    mostRecent = validFrom;
                }
            }
        }
        return mostRecent;
    }

    /**
     * The length is computed once per source id and reused for every later observation of that
     * source.
     */
    private Duration postContextLength(String sourceId) {
        return preContextLengths.computeIfAbsent(sourceId, this::computePostContextLength);
    }

    private Duration preContextLength(String sourceId) {
        return postContextLengths.computeIfAbsent(sourceId, this::computePreContextLength);
    }

    /**
     * Longest pre-time length over all specifications on any level whose selected group ids
     * include the source, or Duration.ZERO when none does. Example: two covering algorithms with 5
     * and 15 minutes give 15 minutes.
     */
    private Duration computePreContextLength(String sourceId) {
        Duration maxLength = Duration.ZERO;
        for (List<ExecutableAlgorithmSpecification> level : levels.values()) {
            for (ExecutableAlgorithmSpecification configuration : level) {
                if (configuration.isApplicableToSourceIds(Collections.singleton(sourceId))) {
                    Duration length = configuration.getAlgorithmConfiguration().getPreTimeSeriesLength();
                    maxLength = Ordering.natural().max(maxLength, length);
                }
            }
        }
        return maxLength;
    }

    /**
     * Same walk as computePreContextLength, but taking the post-time series length.
     */
    private Duration computePostContextLength(String sourceId) {
        Duration maxLength = Duration.ZERO;
        for (List<ExecutableAlgorithmSpecification> level : levels.values()) {
            for (ExecutableAlgorithmSpecification configuration : level) {
                if (configuration.isApplicableToSourceIds(Collections.singleton(sourceId))) {
                    Duration length = configuration.getAlgorithmConfiguration().getPostTimeSeriesLength();
                    maxLength = Ordering.natural().max(maxLength, length);
                }
            }
        }
        return maxLength;
    }

    /**
     * Builds the list of levels and algorithms. For each enabled MetaConfiguration, the individual enabled
     * algorithm configurations are stored by their level. Disabled MetaConfigurations/algorithms are discarded.
     *
     * @param instant in time the levels should effectively point to.
     */
    private void initializeLevels(Optional<Instant> instant) {
        metaConfigurations.stream()
                .filter(MetaConfiguration::isEnabled)
                .forEach(metaConfiguration -> {
                    // Counts per MetaConfiguration, so indices restart at zero for each one.
                    final AtomicInteger counter = new AtomicInteger();
                    metaConfiguration.getAlgorithmConfigurations()
                            .forEach(configuration -> {
                                        // The index refers to the full list, including disabled configurations
                                        int algorithmConfigurationIndex = counter.getAndIncrement();
                                        // Return skips only this configuration inside the forEach
                                        // lambda. The counter was already advanced, so enabled
                                        // algorithms keep their full-list index: with A enabled, B
                                        // disabled and C enabled, A gets 0 and C gets 2.
                                        if (!configuration.isEnabled()) {
                                            return;
                                        }
                                        ExecutableAlgorithmSpecification executableAlgorithmSpecification;
                                        if (instant.isPresent()) {
                                            executableAlgorithmSpecification =
                                                    new ExecutableAlgorithmSpecification(sourceGroupStorage,
                                                            sourceStorage, metaConfiguration, algorithmConfigurationIndex,
                                                            instant.get());
                                        } else {
                                            executableAlgorithmSpecification =
                                                    new ExecutableAlgorithmSpecification(sourceGroupStorage,
                                                            sourceStorage, metaConfiguration, algorithmConfigurationIndex);
                                        }

                                        // The level list is created on first use, so algorithms
                                        // from different configurations that share a level number
                                        // end up in the same list.
                                        int levelNumber = configuration.getLevel();
                                        List<ExecutableAlgorithmSpecification> levelConfigurations =
                                                levels.getOrDefault(levelNumber, new ArrayList<>());
                                        levelConfigurations.add(executableAlgorithmSpecification);
                                        levels.put(levelNumber, levelConfigurations);
                                    }
                            );
                });
    }

}
