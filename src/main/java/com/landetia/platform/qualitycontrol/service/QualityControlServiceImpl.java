/*
 * Runs quality control on batches of received observations, driven by listeners that the
 * constructor registers on the event manager. Each batch is handed to process, which looks up each
 * observation's source and gives every measurement a plan of QC levels as a bit mask. It then runs
 * the configured algorithms level by level, and each algorithm receives the output of the one
 * before it. A progress event is posted for every observation that changes. The only shared
 * mutable state is the volatile configuration; configure or reconfigure replace it whole, and it
 * must be set before any batch is processed. Timing moments are collected per batch and logged at
 * debug level at the end.
 */
package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.service.api.IdAndQuality;
import com.landetia.platform.observation.service.api.MeasurementsBuilder;
import com.landetia.platform.observation.service.api.Numerical;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationBuilder;
import com.landetia.platform.observation.service.api.Observations;
import com.landetia.platform.observation.service.api.ObservationsReceivedEvent;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.observation.service.api.QualityControlProgressEvent;
import com.landetia.platform.observation.service.api.Textual;
import com.landetia.platform.qualitycontrol.service.api.Algorithm;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmExecutionResult;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmExecutionResultBuilder;
import com.landetia.platform.qualitycontrol.service.api.CheckResult;
import com.landetia.platform.qualitycontrol.service.api.ContextObservations;
import com.landetia.platform.qualitycontrol.service.api.MetaConfiguration;
import com.landetia.platform.qualitycontrol.service.api.MetaConfigurationSpecifications;
import com.landetia.platform.qualitycontrol.service.api.MetaConfigurationSpecificationsBuilder;
import com.landetia.platform.qualitycontrol.service.api.ObservationWithSource;
import com.landetia.platform.qualitycontrol.service.api.QualityControlResultConsumer;
import com.landetia.platform.qualitycontrol.service.api.QualityControlService;
import com.landetia.platform.source.service.api.MeasurementType;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.util.Bits;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.Single;

import static com.landetia.platform.observation.service.api.Observations.observationBuilder;
import static com.landetia.platform.observation.service.api.Observations.withRemainingLevels;
import static com.landetia.platform.qualitycontrol.service.api.ObservationWithSource.getObservations;
import static com.landetia.platform.qualitycontrol.service.api.ObservationWithSource.of;

public class QualityControlServiceImpl implements QualityControlService {

    /**
     * The %s is filled with the algorithm name by String.format before logging, which leaves the
     * three {} placeholders for the logger to fill with measurement type, source id and observed
     * time.
     */
    private final static String MESSAGE_NOT_ENOUGH_DATA_FOR_CHECK =
            "Not enough contextual data to perform %s for measurement {} from source {} "
                    + "with observed timestamp {}";
    /**
     * These labels are keys in the per-batch registeredMoments map, so the order in which they are
     * put decides the order of the timing report.
     */
    private final static String MOMENT_STARTED_QC_PROCESS = "QC process started";
    private final static String MOMENT_STARTED_UPDATING_QC_PLANS = "QC plans update started";
    private final static String MOMENT_STARTED_EXECUTING_QC = "QC execution started";
    private final static String MOMENT_CONTEXT_READY = "QC context ready";
    private final static String MOMENT_QC_ALGORITMS_READY = "QC algorithms executed";

    private final EventManager eventManager;

    private final QualityControlResultConsumer resultConsumer;

    private final SourceGroupStorage sourceGroupStorage;
    private final SourceStorage sourceStorage;
    private final ObservationStorage observationStorage;

    /**
     * Each listener keeps a reference to this service and calls back into it; they are registered
     * on the event manager in the constructor.
     */
    private final ObservationsReceivedListener observationsReceivedListener = new ObservationsReceivedListener(
            this);
    private final SourceGroupChangedListener sourceGroupUpdatedListener = new SourceGroupChangedListener(
            this);
    private final SourceGroupCreatedListener sourceGroupCreatedListener = new SourceGroupCreatedListener(
            this);

    private static final Logger logger = LoggerFactory.getLogger(QualityControlServiceImpl.class.getName());

    /**
     * Null until configure is first called; a single volatile write of a new holder swaps all
     * levels at once for later batches.
     */
    private volatile QualityControlServiceConfiguration configuration;

    @Inject
    public QualityControlServiceImpl(
            @Nonnull  final EventManager eventManager,
            @Nonnull  final SourceGroupStorage sourceGroupStorage,
            @Nonnull  final SourceStorage sourceStorage,
            @Nonnull  final ObservationStorage observationStorage,
            @Nonnull  final QualityControlResultConsumer resultConsumer
    ) {
        this.sourceGroupStorage = sourceGroupStorage;
        this.eventManager = eventManager;
        this.sourceStorage = sourceStorage;
        this.observationStorage = observationStorage;
        // Events can arrive before configure has run; process then throws IllegalStateException
        // from checkConfigured, and receivedObservationsHandler catches and logs it.
        eventManager.register(observationsReceivedListener);
        eventManager.register(sourceGroupUpdatedListener);
        eventManager.register(sourceGroupCreatedListener);
        this.resultConsumer = resultConsumer;


    }
    /**
     * Configures the service with meta configurations given.
     * @param specifications Specifications for the algorithm meta configurations.
     */
    @Override
    public void configure(final MetaConfigurationSpecifications specifications) {
        // Builds the levels from the given meta configurations and publishes them with one
        // assignment, so a batch already running keeps the configuration it was given.
        configuration = new QualityControlServiceConfiguration(
                new ExecutableAlgorithmSpecificationLevels(
                        this.sourceGroupStorage,
                        this.sourceStorage,
                        this.observationStorage,
                        specifications.getMetaConfigurations()));
    }

    /**
     * Returns true as soon as any current meta configuration has a root group id equal to groupId,
     * and false when none does.
     */
    boolean sourceGroupReferenced(@Nonnull final String groupId) {
        for (final MetaConfiguration configuration : this.configuration.levels.getMetaConfigurations()) {
            if (configuration.getRootGroupId().equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    void reconfigure() {
        // Reconfigure using the same meta configuration settings
        final QualityControlServiceConfiguration configuration = this.configuration;
        // The configuration field is read once into a local, so the rebuilt specification list
        // comes from a single snapshot even if configure runs concurrently.
        final MetaConfigurationSpecifications specifications
                = new MetaConfigurationSpecificationsBuilder()
                .addAllMetaConfigurations(configuration.levels.getMetaConfigurations())
                .build();
        // Calling configure builds new levels from the same meta configurations, so source and
        // group data are read again from storage.
        configure(specifications);
    }

    void receivedObservationsHandler(final ObservationsReceivedEvent observationsReceivedEvent) {
        // Using a set also removes observations that are equal to one another before processing.
        final Set<Observation> observationSet = new LinkedHashSet<>(); // Preserve insertion order
        observationSet.addAll(observationsReceivedEvent.getObservations());

        try {
            // toBlocking().value() runs process on the calling thread and waits for it; any
            // exception thrown by process comes out of value() and is caught below, so the
            // listener never sees it.
            Single.fromCallable(() -> {
                        process(observationSet, configuration);
                        return null;
                    }
            ).toBlocking().value();
        } catch (final Exception ex) {
            logger.error("Unexpected exception during QC processing of {}", observationsReceivedEvent, ex);
        }
    }

    /**
     * For each numerical measurement, qcPlan first collects the levels from 0 up to getMaxLevel
     * inclusive that the levels object says apply to this source and measurement id. The result is
     * then narrowed to the levels the measurement still has pending and written into the builder.
     */
    private static void addNumericsToMeasurementsBuilderForPlan(final MeasurementsBuilder measurementsBuilder,
                                                                final ObservationWithSource observationWithSource,
                                                                final ExecutableAlgorithmSpecificationLevels levels) {

        final Source source = observationWithSource.getSource();
        final Observation observation = observationWithSource.getObservation();

        observation.getMeasurements().getNumerical().forEach(numeric -> {
            // Starts empty, so a measurement that no level applies to ends up with no remaining
            // levels.
            byte qcPlan = (byte) 0b0;

            for (byte level = 0; level <= levels.getMaxLevel(); level++) {
                if (levels.isLevelApplicableToSourceAndMeasurement(level, source, numeric.getId())) {
                    qcPlan = Bits.set(qcPlan, level);
                }
            }

            // Execute only on bits that are active initially. Producer can
            // hereby aid in signalling what level of QC he wants for each
            // measurement.
            qcPlan &= numeric.getQuality().getRemainingLevels();

            // An unchecked measurement gets a fresh quality whose first two fields are zero and
            // whose remaining levels are the plan.
            Quality quality = Quality.of((byte) 0, 0, qcPlan);

            // Keep the existing quality if the measurement has already been checked
            if (isQualityChecked(numeric)) {
                // A measurement whose quality differs from Quality.notChecked() keeps all its
                // quality fields, and only its remaining levels are replaced by the plan.
                quality = Quality.qualityBuilder().from(numeric.getQuality())
                        .remainingLevels(qcPlan).build();
            }

            measurementsBuilder.addNumerical(
                    Numerical.builder().from(numeric)
                            .quality(quality)
                            .build()
            );
        });
    }

    /**
     * Does the same as the numerical variant, for textual measurements: it collects the applicable
     * levels, ANDs them with the remaining levels and keeps any existing checked quality.
     */
    private static void addTextsToMeasurementsBuilderForPlan(final MeasurementsBuilder measurementsBuilder,
                                                             final ObservationWithSource observationWithSource,
                                                             final ExecutableAlgorithmSpecificationLevels levels) {
        final Source source = observationWithSource.getSource();
        final Observation observation = observationWithSource.getObservation();

        observation.getMeasurements().getTextual().forEach(text -> {
            byte qcPlan = (byte) 0b0;

            for (byte level = 0; level <= levels.getMaxLevel(); level++) {
                if (levels.isLevelApplicableToSourceAndMeasurement(level, source, text.getId())) {
                    qcPlan = Bits.set(qcPlan, level);
                }
            }

            // Execute only on bits that are active initially. Producer can
            // hereby aid in signalling what level of QC he wants for each
            // measurement.
            qcPlan &= text.getQuality().getRemainingLevels();

            Quality quality = Quality.of((byte) 0, 0, qcPlan);

            // Keep the existing quality if the measurement has already been checked
            if (isQualityChecked(text)) {
                quality = Quality.qualityBuilder().from(text.getQuality())
                        .remainingLevels(qcPlan).build();
            }

            measurementsBuilder.addTextual(
                    Textual.builder().from(text)
                            .quality(quality)
                            .build()
            );
        });
    }

    /**
     * Any quality not equal to Quality.notChecked() counts as checked, even when its remaining
     * levels are non-zero.
     */
    private static boolean isQualityChecked(final IdAndQuality  quality) {
        return !Quality.notChecked().equals(quality.getQuality());
    }

    /**
     * Runs after every specification of a level has had its turn, whether or not any algorithm
     * ran. It replaces each observation with the version that
     * getObservationWithUpdatedRemainingLevels returns for that level. The result is a
     * LinkedHashSet, so the batch order carries through to the progress events.
     */
    private static Set<ObservationWithSource> updateRemainingLevels(final byte level,
                                                                    final Set<ObservationWithSource> observationsWithSource) {

        return observationsWithSource.stream()
                .map(observationWithSource -> ObservationWithSource.of(
                        // Notice, the source of the data is not changed, as
                        // initially defined for the measurement
                        observationWithSource.getObservationWithUpdatedRemainingLevels(level),
                        observationWithSource.getSource())
                ).collect(Collectors.toCollection(LinkedHashSet::new));  // Use insertion order set
    }

    /**
     * Records the plan-update moment and rebuilds every observation with recomputed measurement
     * qualities. It then posts progress events for the rebuilt observations that are not equal to
     * any original.
     */
    private Set<ObservationWithSource> updateQualityControlPlans(final Set<ObservationWithSource> observationsWithSource,
                                                                 final ExecutableAlgorithmSpecificationLevels levels,
                                                                 final Map<String,Long> registeredMoments) {
        registeredMoments.put(MOMENT_STARTED_UPDATING_QC_PLANS, System.nanoTime());

        final Set<ObservationWithSource> observationsWithSourceAndUpdatedPlans = new LinkedHashSet<>();

        observationsWithSource.forEach(observationWithSource -> {
            final Observation observation = observationWithSource.getObservation();

            // A new builder per observation keeps one observation's measurements out of the next.
            final MeasurementsBuilder measurementsBuilder = new MeasurementsBuilder();

            addNumericsToMeasurementsBuilderForPlan(measurementsBuilder, observationWithSource, levels);
            addTextsToMeasurementsBuilderForPlan(measurementsBuilder, observationWithSource, levels);

            final ObservationBuilder observationBuilder = observationBuilder().from(observation);
            // Only the measurements are replaced; every other observation field is copied from the
            // original.
            final Observation updatedObservation = observationBuilder.measurements(measurementsBuilder.build()).build();

            // Keep the source, use the updated measurements
            observationsWithSourceAndUpdatedPlans.add(ObservationWithSource.of(
                    updatedObservation,
                    observationWithSource.getSource()));
        });

        final Set<Observation> originalObservations =
                ObservationWithSource.getObservations(observationsWithSource);
        final Set<Observation> updatedObservations =
                getObservations(observationsWithSourceAndUpdatedPlans);

        // If two different originals became equal after the rebuild, the LinkedHashSet would hold
        // fewer entries, and the size check in communicateInCaseOfProgress throws
        // IllegalStateException.
        communicateInCaseOfProgress(originalObservations, updatedObservations);

        return observationsWithSourceAndUpdatedPlans;
    }

    /**
     * The batch moves through every level in ascending order, and within a level through each
     * specification in the order getLevel returns them. The observationsWithSource parameter is
     * reassigned after each algorithm, so later algorithms see earlier results, while context
     * observations and the source set are computed once from the input.
     */
    private Set<Observation> executeQualityControl(Set<ObservationWithSource> observationsWithSource,
                                                   final ExecutableAlgorithmSpecificationLevels levels,
                                                   final Map<String, Long> registeredMoments) {
        registeredMoments.put(MOMENT_STARTED_EXECUTING_QC, System.nanoTime());
        final Set<Observation> observations = getObservations(observationsWithSource);
        Set<Observation> observationsAfterQc = new LinkedHashSet<>(observations);
        Set<Observation> observationsBefore = new LinkedHashSet<>(observations);

        final Set<Source> sources = ObservationWithSource.getSources(observationsWithSource);

        final List<CheckResult> checkResults = new ArrayList<>();
        // Context is fetched once for the whole batch before any algorithm runs; the
        // MOMENT_CONTEXT_READY mark then times that fetch.
        final ContextObservations contextObservations = levels.getContextObservations(observationsWithSource);
        registeredMoments.put(MOMENT_CONTEXT_READY, System.nanoTime());

        for (byte level = 0; level <= levels.getMaxLevel(); level++) {
            final List<ExecutableAlgorithmSpecification> specifications = levels.getLevel(level);

            for (final ExecutableAlgorithmSpecification specification : specifications) {
                final Map<Source, Set<String>> sourceMeasurementsMap
                        = specification.getSourceMeasurementsMap();

                // Skips a specification whose sources do not apply to the batch's sources; the
                // level's remaining bits are still updated at the end of the level.
                if (specification.isApplicableToSources(sources)) {
                    final AlgorithmConfiguration algorithmConfiguration = specification.getAlgorithmConfiguration();
                    final Algorithm algorithm = algorithmConfiguration.getConfiguredAlgorithm();

                    final MetaConfiguration metaconfiguration = specification.getMetaConfiguration();
                    // The builder is pre-filled with the configuration, its level and the meta
                    // configuration name; the algorithm completes it and builds the result.
                    final AlgorithmExecutionResultBuilder algorithmExecutionResultBuilder
                            = new AlgorithmExecutionResultBuilder()
                            .algorithmConfiguration(algorithmConfiguration)
                            .level(algorithmConfiguration.getLevel())
                            .metaConfigurationName(metaconfiguration.getName());
                    final AlgorithmExecutionResult result = algorithm.execute(
                            algorithmExecutionResultBuilder,
                            observationsWithSource, contextObservations, sourceMeasurementsMap);

                    // Chains the algorithm's output into the next algorithm's input.
                    observationsWithSource = result.getObservationsWithSource();

                    generateLogMessages(result, algorithmConfiguration);
                    // Not-enough-data warnings are logged for every result, but events reach the
                    // result consumer only when the meta configuration enables event generation.
                    if (metaconfiguration.isEventGenerationEnabled()) {
                        publishEvents(result);
                    }

                    checkResults.addAll(result.getCheckResults());
                }
            }

            observationsWithSource = updateRemainingLevels(level, observationsWithSource);

            observationsAfterQc = getObservations(observationsWithSource);
            // Compares against the snapshot taken after the previous level, so each observation
            // gets a progress event only at the levels where it changed.
            communicateInCaseOfProgress(observationsBefore, observationsAfterQc);
            observationsBefore = observationsAfterQc;
        }

        registeredMoments.put(MOMENT_QC_ALGORITMS_READY, System.nanoTime());
        logger.trace("Quality control check results: {}", checkResults);
        return observationsAfterQc;
    }

    /**
     * Every event of every check result is passed to resultConsumer, not to the event manager.
     */
    private void publishEvents(final AlgorithmExecutionResult result) {
        result.getCheckResults().forEach(this::publishEvents);
    }

    private void publishEvents(final CheckResult checkResult) {
        logger.trace("CheckResult has {} events to publish", checkResult.getEvents().size());
        checkResult.getEvents().forEach(resultConsumer::accept);
    }

    /**
     * Logs a warning only when the check reports that it lacked enough contextual data; checks
     * that had enough data log nothing.
     */
    private void generateLogMessages(final CheckResult checkResult,
                                     final AlgorithmConfiguration algorithmConfiguration) {
        final Source source = checkResult.getSource();
        final MeasurementType measurementType = checkResult.getMeasurementType();
        final Observation observation = checkResult.getObservation();
        if (!checkResult.hadEnoughData()) {
            logger.warn(String.format(MESSAGE_NOT_ENOUGH_DATA_FOR_CHECK,
                            algorithmConfiguration.getAlgorithmName()),
                    measurementType.toString(),
                    source.getId(),
                    observation.getObserved());
        }
    }

    private void generateLogMessages(final AlgorithmExecutionResult result,
                                     final AlgorithmConfiguration algorithmConfiguration) {
        result.getCheckResults()
                .forEach(checkResult -> generateLogMessages(checkResult, algorithmConfiguration));
    }

    /**
     * Both sets must be the same size, or IllegalStateException is thrown. The observations in the
     * current set that are not equal to any original are then posted as progress events; e.g. with
     * three observations of which one changed, exactly one event is posted.
     */
    private void communicateInCaseOfProgress(final Set<Observation> originalObservations,
                                             final Set<Observation> currentObservations) {
        final int originalSize = originalObservations.size();
        final int currentSize = currentObservations.size();

        if (originalSize != currentSize) {
            throw new IllegalStateException("Original (" + originalSize + ") "
                    + "and current (" + currentSize + ") observation set sizes should match.");
        }

        final Set<Observation> modifiedObservations = new LinkedHashSet<>(currentObservations);

        modifiedObservations.removeAll(originalObservations);
        modifiedObservations.forEach(observation -> eventManager
                .post(new QualityControlProgressEvent(observation)));
    }

    /**
     * Used when there are no meta configurations: each observation is posted with all remaining
     * levels set to zero, marking it as done without running any check.
     */
    private void zeroRemainingLevels(final Set<Observation> originalObservations) {
        final List<Observation> modifiedObservations = originalObservations.stream()
                .map(observation -> observationBuilder().from(observation).measurements(
                        withRemainingLevels(observation.getMeasurements(), (byte) 0)
                ).build()).collect(Collectors.toList());

        modifiedObservations.forEach(observation -> eventManager
                .post(new QualityControlProgressEvent(observation)));
    }

    /**
     * The meta configuration check uses the levels passed in, and each batch records its own
     * timing moments.
     */
    private void process(final Set<Observation> observations,
                         final QualityControlServiceConfiguration serviceConfiguration) {
        checkConfigured();
        final ExecutableAlgorithmSpecificationLevels levels = serviceConfiguration.levels;
        final Map<String, Long> registeredMoments = new LinkedHashMap<>();
        registeredMoments.put(MOMENT_STARTED_QC_PROCESS, System.nanoTime());
        // The shared levels must be initialized before their meta configurations and most recent
        // valid-from time are read below.
        levels.ensureInitialized();

        // With no meta configurations, observations from unknown sources are not looked up or
        // warned about; all of them are simply marked finished.
        if (levels.getMetaConfigurations().isEmpty()) {
            zeroRemainingLevels(observations);
        } else {
            final Set<ObservationWithSource> observationsWithSource =
                    generateObservationsWithSource(observations);

            // Empty when every observation was dropped for an unknown source, in which case the
            // backdating check below is skipped.
            final Optional<Instant> latestInstant =
                    ObservationWithSource.getLatestObservedTime(observationsWithSource);

            ExecutableAlgorithmSpecificationLevels executableAlgorithmSpecificationLevelsEffective
                    = levels;

            // If latest observation occurred before the most recently changed group,
            // copy a new (backdated, at time of latest instant) set of levels from
            // the storage.
            if (latestInstant.isPresent()
                    && latestInstant.get().isBefore(levels.getMostRecentValidFrom())) {
                // isBatchSpecificConfigurationEnabled returns false, so the effective levels stay
                // the shared ones and only the debug message is logged.
                if (isBatchSpecificConfigurationEnabled()) {
                    logger.debug("Latest observation in batch is at {}, most recently modified Source Group was modified at {},"
                                    + " constructing batch-specific configuration.",
                            latestInstant.get(), levels.getMostRecentValidFrom());

                    // The fifth argument passes the batch's latest observed instant, so these
                    // levels are built for that moment rather than for now.
                    executableAlgorithmSpecificationLevelsEffective
                            = new ExecutableAlgorithmSpecificationLevels(
                            this.sourceGroupStorage,
                            this.sourceStorage,
                            this.observationStorage,
                            levels.getMetaConfigurations(),
                            latestInstant.get());
                } else {
                    logger.debug("Latest observation in batch is at {}, most recently modified Source Group was modified at {}"
                                    + " using latest configuration anyway because batch-specific configurations are disabled.",
                            latestInstant.get(), levels.getMostRecentValidFrom());
                }
            }

            // Covers newly built levels; for the shared levels this repeats the call made above.
            executableAlgorithmSpecificationLevelsEffective.ensureInitialized();

            final Set<ObservationWithSource> observationsWithSourceAndPlan =
                    updateQualityControlPlans(
                            observationsWithSource, executableAlgorithmSpecificationLevelsEffective,
                            registeredMoments);
            executeQualityControl(observationsWithSourceAndPlan,
                    executableAlgorithmSpecificationLevelsEffective, registeredMoments);
        }
        // Runs in both branches; in the no-configuration branch only the start moment exists, so
        // the report shows 0 ms.
        reportRegisteredMoments(registeredMoments);
    }

    private static boolean isBatchSpecificConfigurationEnabled() {
        // Batch-specific configurations are disabled.
        return false;
    }

    /**
     * Throws when configure has never been called.
     */
    private void checkConfigured() {
        if (configuration == null) {
            throw new IllegalStateException("QC Service is not configured.");
        }
    }

    /**
     * Looks up each observation's source in the source storage. For an unknown source it warns,
     * posts the observation with remaining levels zero and returns null, which the filter then
     * drops. Known sources are paired with their observation in batch order.
     */
    private Set<ObservationWithSource> generateObservationsWithSource(final Set<Observation> observations) {
        return observations.stream().map(observation -> {
            final Source source = sourceStorage.getSource(observation.getSourceId());

            if (source == null) {
                logger.warn("Quality Control received observation {} for an unknown source '{}'.",
                        observation.getId(), observation.getSourceId());
                // Mark observation as processed by setting the remaining levels to zero and
                // post a progress event for it.
                eventManager.post(new QualityControlProgressEvent(
                        observationBuilder().from(observation).measurements(
                                withRemainingLevels(observation.getMeasurements(), (byte) 0
                        )).build()));
                return null;
            } else {
                logger.debug("Quality Control received observation {} for a source '{}'.",
                        observation.getId(), observation.getSourceId());
            }
            return of(observation, source);
        }).filter(observationsWithSource ->
                observationsWithSource != null // Drop only null observations with source
        ).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Reads moments in insertion order. The total runs from the first to the last moment, and each
     * line that follows covers one pair of neighbouring moments. Nanoseconds are divided by
     * 1_000_000.0 to give milliseconds; e.g. 1_000_000 and 4_500_000 ns give 3.500000 ms.
     * Locale.ENGLISH keeps the decimal point as a dot.
     */
    private static void reportRegisteredMoments(Map<String, Long> registeredMoments) {

        final StringBuilder builder = new StringBuilder();
        final List<Entry<String, Long>> entryList =
                new ArrayList<>(registeredMoments.entrySet());
        final int nOfEntries = entryList.size();
        // The map always holds at least the process-start moment, so get(0) has an entry; with one
        // entry, first and last are the same and the loop adds no lines.
        final Entry<String, Long> firstEntry = entryList.get(0);
        final Entry<String, Long> lastEntry = entryList.get(nOfEntries - 1);

        final double totalElapsedTime =
                (double) (lastEntry.getValue() - firstEntry.getValue()) / 1_000_000.0;

        builder.append(String.format(Locale.ENGLISH,
                "Total time elapsed from %s to %s was %f ms.\n",
                firstEntry.getKey(),
                lastEntry.getKey(),
                totalElapsedTime));

        Entry<String, Long> previousEntry = firstEntry;

        for (int i = 1; i < entryList.size(); i++) {
            final Entry<String, Long> thisEntry = entryList.get(i);
            final double elapsedTime =
                    (double) (thisEntry.getValue() - previousEntry.getValue()) / 1_000_000.0;

            builder.append(String.format(Locale.ENGLISH,
                    "-- Time elapsed from %s to %s was %f ms.\n",
                    previousEntry.getKey(),
                    thisEntry.getKey(),
                    elapsedTime));

            previousEntry = thisEntry;
        }
        final String message = builder.toString();
        logger.debug(message);
    }

    /**
     * Wraps the levels so that one volatile reference swaps the whole configuration at once.
     */
    private static class QualityControlServiceConfiguration {
        public final ExecutableAlgorithmSpecificationLevels levels;

        public QualityControlServiceConfiguration(final ExecutableAlgorithmSpecificationLevels levels) {
            this.levels = levels;
        }
    }
}
