/*
 * Resolves, once and lazily, which sources and measurement types a single enabled algorithm of a
 * MetaConfiguration applies to, then answers applicability questions from that cached result.
 * initialize runs the synchronized initializeSources. That method fetches the root source group,
 * either current or as of a given instant, and selects groups with the configuration's group
 * filter. It then collects their source ids, looks up each source and keeps the measurement type
 * ids that pass the measurement type filter. Every query except getMetaConfiguration and
 * getAlgorithmConfiguration throws IllegalStateException until initialize has run.
 */
package com.landetia.platform.qualitycontrol.service;

import com.google.common.collect.Sets;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmTools;
import com.landetia.platform.qualitycontrol.service.api.MetaConfiguration;
import com.landetia.platform.source.service.api.DataType;
import com.landetia.platform.source.service.api.MeasurementType;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.util.Pair;

import java.lang.invoke.MethodHandles;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Container for a {@link MetaConfiguration}/Algorithm combination that is initialized from the storages once and
 * cached afterwards.
 *
 */
class ExecutableAlgorithmSpecification {

    private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final SourceGroupStorage  sourceGroupStorage;
    private final SourceStorage       sourceStorage;
    private final MetaConfiguration   metaConfiguration;
    /**
     * Position in the MetaConfiguration's full algorithm list, counting disabled entries, so
     * getAlgorithmConfiguration picks the same element the index was taken from.
     */
    private final int                 algorithmConfigurationIndex;
    /**
     * Null selects the current root group; otherwise the group is taken as it was at this instant.
     */
    @Nullable
    private final Instant             effectiveAt;
    /**
     * These four fields are written only inside initializeSources, and initialized is written
     * last. A thread that reads initialized as true through the volatile therefore also sees the
     * other three.
     */
    private volatile Map<Source, Set<String>> sourceMeasurementsMap;
    private volatile Set<String>      sourceIds;
    private volatile Instant          validFrom;
    private volatile boolean          initialized = false;

    public ExecutableAlgorithmSpecification(SourceGroupStorage sourceGroupStorage,
                                            SourceStorage sourceStorage, MetaConfiguration metaConfiguration,
                                            int algorithmConfigurationIndex) {
        this.sourceGroupStorage = sourceGroupStorage;
        this.sourceStorage = sourceStorage;
        this.metaConfiguration = metaConfiguration;
        this.algorithmConfigurationIndex = algorithmConfigurationIndex;
        this.effectiveAt = null;
    }

    public ExecutableAlgorithmSpecification(SourceGroupStorage sourceGroupStorage,
                                            SourceStorage sourceStorage, MetaConfiguration metaConfiguration,
                                            int algorithmConfigurationIndex, Instant instant) {
        this.sourceGroupStorage = sourceGroupStorage;
        this.sourceStorage = sourceStorage;
        this.metaConfiguration = metaConfiguration;
        this.algorithmConfigurationIndex = algorithmConfigurationIndex;
        this.effectiveAt = instant;
    }

    /**
     * Cheap volatile check first; initializeSources is synchronized and checks again, so
     * concurrent callers do the storage lookups only once.
     */
    public void initialize() {
        if (initialized==false) {
            initializeSources();
        }
    }

    @Nonnull
    public Instant getValidFrom() {
        checkInitialized();
        return validFrom;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("ExecutableAlgorithmSpecification not initialized");
        }
    }

    /**
     * Returns a shallow copy, so callers may change the map without touching the cache; the value
     * sets are still shared.
     */
    public Map<Source, Set<String>> getSourceMeasurementsMap() {
        checkInitialized();
        return new HashMap<>(sourceMeasurementsMap);
    }

    Set<Source> getSources() {
        checkInitialized();
        return Collections.unmodifiableSet(sourceMeasurementsMap.keySet());
    }

    /**
     * True when at least one observed source is a key of the map, that is, a source with at least
     * one matching measurement type.
     */
    public boolean isApplicableToSources(Set<Source> setOfObservedSources) {
        checkInitialized();
        return !Sets.intersection(getSources(), setOfObservedSources).isEmpty();
    }

    /**
     * Checks against every id selected from the group, including ids whose source was not found or
     * had no matching measurement type. So this can be true where isApplicableToSources is false.
     * An empty input gives false.
     */
    public boolean isApplicableToSourceIds(Set<String> observationSourceIds) {
        checkInitialized();
        for (String sourceId : observationSourceIds) {
            if (sourceIds.contains(sourceId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isApplicableToSourceMeasurementTypeId(Source source, String measurementTypeId) {
        checkInitialized();
        return AlgorithmTools.isApplicableToSourceMeasurementTypeId(source, measurementTypeId, sourceMeasurementsMap);
    }

    public MetaConfiguration getMetaConfiguration() {
        return metaConfiguration;
    }

    /**
     * The index is fixed at construction, so the result follows whatever list the
     * MetaConfiguration returns at call time.
     */
    public AlgorithmConfiguration getAlgorithmConfiguration() {
        return metaConfiguration.getAlgorithmConfigurations().get(algorithmConfigurationIndex);
    }

    private synchronized void initializeSources() {
        log.trace("initializeSources called for {}, algorithm execution index {}.", metaConfiguration.getName(),
                  algorithmConfigurationIndex);
        if (initialized) {
            return;
        }
        final RootGroup rootGroup = fetchRootGroup();
        if (rootGroup == null) {
            log.warn("Source Group '{}' referenced in Quality Control configuration '{}' not found",
                     metaConfiguration.getRootGroupId(), metaConfiguration.getName());
            // A missing root group is not an error. The specification becomes initialized with no
            // sources and a validFrom of Instant.MIN, so every applicability check returns false.
            sourceIds = Collections.emptySet();
            validFrom = Instant.MIN;
            sourceMeasurementsMap = Collections.emptyMap();
            initialized = true;
            return;
        }

        // Union of the source ids of all selected groups; an id found in several groups appears
        // once in the set.
        this.sourceIds =
            metaConfiguration.getSourceGroupFilter()
                .select(rootGroup).stream()
                .flatMap(group -> group.getSourceIds().stream())
                .collect(Collectors.toSet());
        log.trace("Found in source group '{}' ids {}", rootGroup.getId(), this.sourceIds);

        this.validFrom = rootGroup.getValidFrom();

        Map<Source, Set<String>> measurementTypeMap = new HashMap<>();

        // Ids with no stored source are logged and dropped rather than failing the whole
        // initialization.
        this.sourceIds.stream()
            .map(id -> Pair.pair(id, sourceStorage.getSource(id)))
            .filter(idAndSource -> {
                        if (idAndSource.getSecond() != null) {
                            return true;
                        }
                        log.warn("Source '{}' referenced in Source Group '{}' of Quality Control configuration '{}' not found",
                                 idAndSource.getFirst(), rootGroup.getId(), metaConfiguration.getName());
                        return false;
                    })
            .map(Pair::getSecond)
            .forEach(source -> {
                         Set<String> measurementTypeIds =
                             source.getDataTypes().getMeasurementTypes().stream()
                                 .filter(this::isApplicableToMeasurementType)
                                 .map(DataType::getId)
                                 .collect(Collectors.toSet());
                         // Sources with no matching measurement type are left out of the map.
                         // Example: source s1 has types a and b, source s2 has type c, and the
                         // filter matches only a; the result is the map {s1=[a]}.
                         if (!measurementTypeIds.isEmpty()) {
                             measurementTypeMap.put(source, measurementTypeIds);
                         }
                     });

        this.sourceMeasurementsMap = measurementTypeMap;
        // Set last so that the volatile write publishes the fields assigned above.
        this.initialized = true;
    }

    @Nullable
    private RootGroup fetchRootGroup() {
        if (effectiveAt==null) {
            return sourceGroupStorage.getSourceGroup(metaConfiguration.getRootGroupId());
        } else {
            return sourceGroupStorage.getSourceGroupAt(metaConfiguration.getRootGroupId(), effectiveAt);
        }
    }

    private boolean isApplicableToMeasurementType(MeasurementType measurementType) {
        return metaConfiguration.getMeasurementTypeFilter().match(measurementType);
    }

}
