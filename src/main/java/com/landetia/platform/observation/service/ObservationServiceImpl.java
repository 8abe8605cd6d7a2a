/*
 * Accepts, validates, stores, updates and queries observations and observation filters, and
 * exposes the results as RxJava Observables and Singles. New observations are validated, given a
 * time-based id and a millisecond creation time, and have their measurements reduced by the
 * remainingLevels bit mask before the repository persists them. An ObservationsReceivedEvent then
 * goes to the EventManager for successfully stored observations, and an ObservationUpdatedEvent
 * follows each update. A batch post falls back to posting one by one when the repository reports
 * duplicates. The constructor registers a QualityControlObservationUpdater, which reads and
 * conditionally updates observations through this same service.
 */
package com.landetia.platform.observation.service;

import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.DataDuplicationException;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.housekeeping.api.EmptyHousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.data.ObservationFilterRepository;
import com.landetia.platform.observation.data.ObservationQueryFilter;
import com.landetia.platform.observation.data.ObservationRepository;
import com.landetia.platform.observation.housekeeping.ObservationHousekeepingTaskImpl;
import com.landetia.platform.observation.housekeeping.api.ObservationHousekeepingRunner;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationCollection;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.ObservationFilterBuilder;
import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.observation.service.api.ObservationService;
import com.landetia.platform.observation.service.api.ObservationUpdatedEvent;
import com.landetia.platform.observation.service.api.ObservationValidator;
import com.landetia.platform.observation.service.api.Observations;
import com.landetia.platform.observation.service.api.ObservationsReceivedEvent;
import com.landetia.platform.observation.service.api.PostObservationResult;
import com.landetia.platform.observation.service.api.PostObservationResultBuilder;
import com.landetia.platform.resource.MatchingDataDuplicationException;
import com.landetia.platform.services.common.AbstractPageLimitedService;
import com.landetia.platform.services.common.SimpleObservedCriteriaBuilder;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.IdUtils;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationFailedException;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.Observable;
import rx.Single;

/**
 * Implementation of ObservationService. Validates and persists observations.
 */
public class ObservationServiceImpl extends AbstractPageLimitedService implements ObservationService {

    private static final Logger logger = LoggerFactory.getLogger(ObservationServiceImpl.class.getName());

    /**
     * Stores observations and also serves the housekeeping tasks and batch deletes created here.
     */
    private final ObservationRepository repository;
    /**
     * Used for filter creation, lookup and housekeeping, and by getObservations when a filter id
     * is given.
     */
    private final ObservationFilterRepository filterRepository;
    private final EventManager eventManager;
    /**
     * Bit mask passed to Observations.withRemainingLevels for each new observation, so it decides
     * which measurement levels are persisted.
     */
    private final byte remainingLevels;
    /**
     * Shared validator from Observations, applied by validate to every observation that is posted
     * or updated.
     */
    protected final ObservationValidator validator;

    /**
     * Constructor.
     * @param repository Observations repository.
     * @param filterRepository Observation filter repository.
     * @param eventManager Event manager.
     */
    @Inject
    public ObservationServiceImpl(@Nonnull ObservationRepository repository, @Nonnull ObservationFilterRepository filterRepository, @Nonnull EventManager eventManager) {
        // Delegates with the page limit inherited from AbstractPageLimitedService.
        this(repository, filterRepository, eventManager, DEFAULT_PAGE_LIMIT);
    }

    /**
     * Constructor.
     * @param repository Observations repository.
     * @param filterRepository Observation filter repository.
     * @param eventManager Event manager.
     * @param pageLimit Pagination request page limit.
     */
    @Inject
    public ObservationServiceImpl(@Nonnull ObservationRepository repository, @Nonnull ObservationFilterRepository filterRepository, @Nonnull EventManager eventManager, int pageLimit) {
        // Delegates with a default level mask of 31.
        this(repository, filterRepository, eventManager, pageLimit, (byte) 31);
    }

    /**
     * Constructor.
     * @param repository Observations repository.
     * @param filterRepository Observation filter repository.
     * @param eventManager Event manager.
     * @param pageLimit Pagination request page limit.
     * @param remainingLevels Defines which observation measurement levels should be stored.
     *                        Controlled with bits.
     */
    @Inject
    public ObservationServiceImpl(@Nonnull ObservationRepository repository, @Nonnull ObservationFilterRepository filterRepository,
                                  @Nonnull EventManager eventManager, int pageLimit, @Nonnull byte remainingLevels) {
        Assert.notNull(repository, eventManager);
        this.repository = repository;
        this.filterRepository = filterRepository;
        this.eventManager = eventManager;
        this.validator = Observations.observationValidator();
        this.remainingLevels = remainingLevels;
        setPageLimit(pageLimit);
        // The registered observer receives QualityControlProgressEvents and calls back into this
        // instance's getObservation and conditional updateObservation. Every constructed service
        // registers its own observer on the given EventManager.
        this.eventManager.register(new QualityControlObservationUpdater(this, new StandardObservationMergeStrategy()));
    }

    @Override
    public Observable<PostObservationResult> postObservations(final ObservationCollection observations) {
        // defer postpones validation and persistence until subscription, and the cache makes that
        // work run once, so later subscribers get the same results and nothing is stored a second
        // time.
        return Observable.defer(() -> {
            final List<PostObservationResult> results = new ArrayList<>();
            try {
                final ValidObservationsInvalidResults validAndInvalid = validateAndAddIdAndCreatedToObservations(observations);
                // Invalid observations are reported first, each result carrying the input
                // observation and its exception. The stored ones follow.
                results.addAll(validAndInvalid.getInvalidResults());
                final ObservationCollection toPersist = validAndInvalid.getValidObservations();
                if (!toPersist.isEmpty()) {
                    try {
                        // The whole valid collection is written in one repository call. Results
                        // are built from what the repository returns, so they hold the assigned
                        // ids and created times.
                        final ObservationCollection persisted = new ObservationCollection(repository.persist(toPersist));
                        persisted.forEach(persistedObs -> results.add(new PostObservationResultBuilder().observation(persistedObs).build()));

                        logger.debug("Posting ObservationsReceivedEvent with {} observations:\n{}", persisted.size(), persisted);
                        eventManager.post(new ObservationsReceivedEvent(persisted));
                    } catch (DataDuplicationException ex) {
                        logger.warn("Posting observation collection as a batch failed due to duplicate observations, falling back to posting one by one.", ex);
                        // The fallback starts again from the original, un-prepared collection.
                        // Each observation is validated again and gets a new id, and the invalid
                        // results gathered above are dropped because postObservationsOneByOne
                        // reports them itself.
                        return postObservationsOneByOne(observations);
                    }

                }
            } catch (Exception ex) {
                // Any other failure, from validation, persistence or the event post, ends the
                // stream with that error, and no partial results are emitted.
                return Observable.error(ex);
            }
            return Observable.from(results);
        }).cacheWithInitialCapacity(1);
    }

    @Override
    public Single<PostObservationResult> postOneObservation(final Observation observation) {
        // postObservationWithResult turns errors into results carrying a throwable, so this Single
        // succeeds even when storing fails, and the caller must inspect the result.
        return postObservationWithResult(observation)
                .doOnSuccess(result-> {
                    // As in postObservationsOneByOne, only a stored observation goes into the event.
                    if(result.getThrowable().isPresent() == false) {
                        logger.debug("Posting ObservationsReceivedEvent with 1 observation: {}", result.getObservation());
                        eventManager.post(new ObservationsReceivedEvent(new ObservationCollection(result.getObservation())));
                    }
                });
    }

    /**
     * Posts each observation on its own and emits one result per input, successful or not. It then
     * sends a single ObservationsReceivedEvent with only the stored ones. For example, with three
     * inputs where one is a duplicate, three results are emitted and the event holds two
     * observations.
     */
    private Observable<PostObservationResult> postObservationsOneByOne(ObservationCollection observations) {
        // if everything was saved, the ObservationsReceivedEvent should be sent from
        // the batch insert request. If one or more of the observations failed but the
        // rest were saved, then an ObservationsReceivedEvent containing the successfully saved
        // (including their assigned ids and timestamps) should be sent
        ObservationCollection observationsForEvent = new ObservationCollection();
        return Observable.from(observations)
                .flatMap(observation -> postObservationWithResult(observation).toObservable())
                .flatMap(result -> {
                    Observation observation = result.getObservation();
                    // Failed results carry a throwable (a duplicate carries the already stored
                    // observation), so only fresh saves with an id are collected for the event.
                    if(result.getThrowable().isPresent() == false && observation.getId() != null) {
                        observationsForEvent.add(observation);
                    }
                    return Observable.just(result);
                })
                .doOnCompleted(() -> {
            // No event is sent when nothing was stored.
            if(!observationsForEvent.isEmpty()) {
                logger.debug("Posting ObservationsReceivedEvent with {} observations:\n{}", observationsForEvent.size(), observationsForEvent);
                eventManager.post(new ObservationsReceivedEvent(observationsForEvent));
            }
        });
    }

    /**
     * Never signals an error: every failure becomes a PostObservationResult holding the throwable.
     */
    private Single<PostObservationResult> postObservationWithResult(Observation observation) {
        logger.debug("Posting observation {}", observation);
        return postObservationWithoutEvent(observation)
                .map(postedObservation -> {
                    logger.debug("Posted observation {}", postedObservation);
                    return new PostObservationResultBuilder().observation(postedObservation).build();
                })
                .onErrorReturn(throwable -> {
                    // On a matching duplicate, the result carries the observation already in the
                    // repository, so the caller sees the stored version instead of its own input.
                    if (throwable instanceof MatchingDataDuplicationException) {
                        Observation existingObservation = (Observation) ((MatchingDataDuplicationException) throwable).getExistingResource();
                        logger.debug("Exception whilst posting observation {}", throwable.getMessage());
                        return new PostObservationResultBuilder().throwable(throwable).observation(existingObservation).build();
                    } else {
                        logger.debug("Exception whilst posting observation {}", throwable.getMessage());
                        // Any other failure returns the caller's original observation, which has
                        // no id assigned.
                        return new PostObservationResultBuilder().throwable(throwable).observation(observation).build();
                    }
                });
    }

    @Override
    public Single<Observation> postObservation(final Observation observation) {
        // Unlike postOneObservation, failures reach the caller as errors, and the event is posted
        // only on success.
        return postObservationWithoutEvent(observation)
                .doOnSuccess(result -> {
                    logger.debug("Posting ObservationsReceivedEvent with 1 observation: {}", result);
                    eventManager.post(new ObservationsReceivedEvent(result));
                });
    }

    /**
     * Validation and id assignment run at call time, so an invalid observation yields an error
     * Single at once. Persistence waits for subscription, and the cache makes it happen at most
     * once however many times the Single is subscribed.
     */
    private Single<Observation> postObservationWithoutEvent(final Observation observation) {
        final Observation observationToSave;
        try {
            observationToSave = validateAndAddIdAndCreated(observation);
        } catch (ValidationFailedException | IllegalArgumentException ex) {
            logger.info("Invalid observation.", ex);
            return Single.error(ex);
        } catch(Exception unexpected) {
            logger.error("Unexpected error while validating input Observation {}.", observation, unexpected);
            return Single.error(unexpected);
        }

        Observable.OnSubscribe<Observation> subscriptionHandler = subscriber -> {
            final Observation savedObservation;
            try {
                savedObservation = repository.persist(observationToSave);
            } catch (DataDuplicationException ex) {
                logger.warn(ex.getMessage());
                subscriber.onError(ex);
                return;
                // DataDuplicationException is a special DataAccessException: must be checked first
            } catch (DataAccessException ex) {
                logger.error(ex.getMessage(), ex);
                subscriber.onError(ex);
                return;
            } catch (Exception ex) {
                // Failures that are not data-access exceptions are wrapped in a
                // DataAccessException, so subscribers see a data-access error.
                String message = "Could not save the observation.";
                logger.error(message, ex);
                subscriber.onError(new DataAccessException(message, ex));
                return;
            }

            subscriber.onNext(savedObservation);
            subscriber.onCompleted();
        };
        return Observable.create(subscriptionHandler).cacheWithInitialCapacity(1).toSingle();
    }

    /**
     * Replaces a stored observation by id. Validation, the existence check and the update all run
     * on subscription, once, because of the cache.
     */
    @Override
    public Single<Observation> updateObservation(final Observation observation) {

        Observable.OnSubscribe<Observation> subscriptionHandler = subscriber -> {
            try {
                validateForUpdate(observation);
            } catch (ValidationFailedException | IllegalArgumentException ex) {
                logger.error("Invalid observation.", ex);
                subscriber.onError(ex);
                return;
            }

            final String id = observation.getId();

            final Observation updatedObservation;
            try {
                // A missing id is reported as IllegalArgumentException, not NotFoundException, and
                // nothing is written.
                if (!repository.exists(id)) {
                    String message = "Observation with id " + id + " does not exist in the repository.";
                    logger.error(message);
                    subscriber.onError(new IllegalArgumentException(message));
                    return;
                }
                updatedObservation = repository.update(observation);
            } catch (Exception ex) {
                String message = "Could not update the observation.";
                logger.error(message, ex);
                subscriber.onError(new DataAccessException(message, ex));
                return;
            }

            // The update event is posted before the subscriber is notified, so observers run ahead
            // of the caller's callback.
            eventManager.post(new ObservationUpdatedEvent(updatedObservation));
            subscriber.onNext(updatedObservation);
            subscriber.onCompleted();
        };

        return Observable.create(subscriptionHandler).cacheWithInitialCapacity(1).toSingle();
    }

    /**
     * Conditional update: the repository replaces oldObservation with newObservation only if the
     * stored state still matches, and a mismatch is reported as a ConcurrentModificationException.
     * The QualityControlObservationUpdater retries on that exception.
     */
    @Override
    public Single<Observation> updateObservation(@Nonnull Observation oldObservation, @Nonnull Observation newObservation) {
        return Single.defer(() -> {
            try {
                validateForUpdate(oldObservation);
                validateForUpdate(newObservation);
            } catch (ValidationFailedException | IllegalArgumentException ex) {
                logger.error("Invalid observation.", ex);
                // Exceptions thrown inside defer surface as the Single's error, so the validation
                // exception reaches the subscriber unchanged.
                throw ex;
            }

            boolean updated;
            try {
                updated = repository.atomicUpdate(oldObservation, newObservation);
            } catch (Exception ex) {
                String message = "Could not update the existing observation " + oldObservation + " with new observation " + newObservation;
                logger.error(message, ex);
                throw new DataAccessException(message, ex);
            }

            // The update event and the result both use newObservation as passed in, not a value
            // read back from the repository.
            if (updated) {
                eventManager.post(new ObservationUpdatedEvent(newObservation));
                return Single.just(newObservation);
            } else {
                return Single.error(new ConcurrentModificationException("Update of " + oldObservation + " with " + newObservation + "failed."));
            }
        }).toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    /**
     * Not cached, so each subscription queries the repository again. A source with no observations
     * completes without emitting anything.
     */
    @Override
    public Observable<Observation> getLatestObservation(String sourceId) {

        return Observable.create(subscriber -> {
            try {
                Optional<Observation> latestObservation = repository.findLatestBySourceId(sourceId);

                if (latestObservation.isPresent()) {
                    subscriber.onNext(latestObservation.get());
                }
                subscriber.onCompleted();
            } catch (Exception ex) {
                String message = "Could not get latest observation.";
                logger.error(message, ex);
                subscriber.onError(new DataAccessException(message, ex));
            }
        });
    }

    @Override
    public Single<Observation> getObservation(String observationId) {
        return Single.create(subscriber -> {
            try {
                // An absent observation gives NotFoundException, while repository failures are
                // wrapped in DataAccessException.
                Optional<Observation> optionalObservation = repository.find(observationId);
                if (optionalObservation.isPresent()) {
                    subscriber.onSuccess(optionalObservation.get());
                } else {
                    String message = "Observation with ID " + observationId + " not found";
                    subscriber.onError(new NotFoundException(message));
                }
            } catch (Exception ex) {
                String message = "Could not get observation.";
                logger.error(message, ex);
                subscriber.onError(new DataAccessException(message, ex));
            }
        });
    }

    /**
     * Rejects a null request; otherwise the request validates itself against this service's page
     * limit.
     */
    private TimeSeriesPaginationRequest<Observation> validateRequest(TimeSeriesPaginationRequest<Observation> request) {
        if (request == null) {
            throw new IllegalArgumentException("Pagination request is null.");
        }

        return request.getValidatedRequest(getPageLimit());
    }

    @Override
    public Single<TimeSeriesPaginationResponse<Observation>> getObservations(
            TimeSeriesPaginationRequest<Observation> request, ObservationFilter filter) {

        return Single.create(subscriber -> {

            // Runs on each subscription, outside the try block, so the null check and page-limit
            // validation are not wrapped or logged here.
            TimeSeriesPaginationRequest<Observation> validatedRequest = validateRequest(request);

            try {
                TimeSeriesPaginationResponse<Observation> paginationResponseTimeSeries = repository.find(validatedRequest, filter);
                subscriber.onSuccess(paginationResponseTimeSeries);
            } catch (Exception ex) {
                String message = "Could not get result for given pagination request";
                logger.error(message, ex);
                // Unlike the single-item lookups, repository failures reach the subscriber
                // unwrapped.
                subscriber.onError(ex);
            }
        });
    }

    @Override
    public Single<TimeSeriesPaginationResponse<Observation>> getObservations(
        final TimeSeriesPaginationRequest<Observation> request, final String filterId )
            {
        // The filter is resolved at call time, not on subscription. A null filterId means an empty
        // default filter, and an unknown id gives an error Single.
        ObservationFilter filter = null;
        if( filterId != null)
        {
            filter = filterRepository.findById( filterId );
            if( filter == null)
            {
                return Single.error(new IllegalArgumentException( "There is no filter corresponding to the filterId [" + filterId + "]" ));
            }
        }

        if( filter == null)
        {
            filter = new ObservationFilterBuilder().build();
        }

        return getObservations( request, filter );
    }

    @Override
    public Observable<Observation> getLatestObservationsInTimeWindow(Set<String> sourceIds,
                                                                     Instant startTime, Instant endTime) {
        return Observable.<Set<Observation>>create(subscriber -> {
            try {
                // The repository returns a set, emitted as one item and then flattened into
                // individual observations, so an empty set completes with no items.
                Set<Observation> observationSet = repository.findLatestInTimeWindow(sourceIds, startTime, endTime);
                subscriber.onNext(observationSet);
                subscriber.onCompleted();
            } catch (Exception ex) {
                String message = "Could not find observations.";
                logger.error(message, ex);
                subscriber.onError(ex);
            }
        }).flatMap(observationSets -> Observable.from(observationSets));
    }

    @Override
    public Single<ObservationFilter> createObservationFilter(@Nonnull final ObservationFilter filter) {
        // Checked at call time: a filter must not already have an id, since ids are assigned by
        // the repository.
        if (filter.getId() != null) {
            return Single.error(new IllegalArgumentException("Posted filter must not contain an id"));
        }

        return Single.defer(() -> {
            try {
                final ObservationFilter retVal;
                // Filters are kept unique by content: if an equal filter already exists it is
                // returned with its id, and nothing new is saved.
                final ObservationFilter foundFilter = filterRepository.findByContent(filter);
                if (foundFilter != null) {
                    retVal = foundFilter;
                } else {
                    retVal = filterRepository.save(filter);
                }
                return Single.just(retVal);
            } catch (Exception e) {
                // Repository failures are reported as a DataAccessException naming the filter, and
                // the cache replays the same outcome to every subscriber.
                return Single.error(new DataAccessException("Unable to save observation filter '" + filter + "'", e));
            }
        }).toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    @Override
    public Single<ObservationFilter> getObservationFilter(String filterId) {
        return Single.defer(() -> {
            try {
                // A null, empty or blank id is rejected before the repository is queried.
                if (StringUtils.isBlank(filterId)) {
                    return Single.error(new IllegalArgumentException("Filter id not specified"));
                }

                final ObservationFilter filter = filterRepository.findById(filterId);
                // A filter missing from the repository is reported as not found.
                if (filter == null) {
                    return Single.error(new NotFoundException("Filter with ID " + filterId + " not found"));
                }
                return Single.just(filter);
            } catch (Exception exception) {
                // Any exception inside the lookup becomes a DataAccessException that carries the
                // original message, so the filter not found error above is not caught here.
                DataAccessException dataAccessException = new DataAccessException("Could not select filter: " +
                        exception.getMessage(), exception);
                return Single.error(dataAccessException);
            }
        }).toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    @Override
    public HousekeepingJob<EmptyHousekeepingStatusInfo> getHousekeepingJob(
            final ObservationQueryFilter filter, final HousekeepingSubscriber<EmptyHousekeepingStatusInfo> subscriber) {
        // Each call builds a new housekeeping task bound to the shared repository and the given
        // filter. The job it returns does the actual work.
        ObservationHousekeepingTaskImpl<EmptyHousekeepingStatusInfo> observationHousekeepingTask = new ObservationHousekeepingTaskImpl<>(repository, filter);
        return observationHousekeepingTask.getHousekeepingJob(subscriber);
    }

    @Override
    public <T extends HousekeepingStatusInfo> HousekeepingJob<T> getHousekeepingJob(
        final ObservationQueryFilter filter,
        final HousekeepingSubscriber<T> subscriber,
        final ObservationHousekeepingRunner<T> runner)
    {
        // Same as the overload above, but the caller's runner drives the job and decides its
        // status type.
        ObservationHousekeepingTaskImpl<T> observationHousekeepingTask = new ObservationHousekeepingTaskImpl<>(repository, filter);
        return observationHousekeepingTask.getHousekeepingJob(subscriber, runner);
    }

	@Override
    public void housekeepFiltersCreatedBefore(Instant deleteBefore) {
        logger.info("Housekeeping observation filters created before {}", deleteBefore);
        // Deletes every stored filter whose creation time is before the given instant.
        this.filterRepository.deleteByCreatedBefore(deleteBefore);
    }

    @Override
    public int housekeep(@Nonnull ObservationQueryCriteria queryCriteria, @Nonnull Instant observedBefore) {
        // Deletes observations matching the criteria and observed before the given instant, in
        // batches of at most the page limit, and returns the count reported by the repository.
        return repository.deleteBatch(queryCriteria, new SimpleObservedCriteriaBuilder().observedBefore(observedBefore).build(), getPageLimit());
    }

    private void validateForUpdate(Observation observation) {
        validate(observation, true);
    }

    /**
     * hasId selects the mode: updates require a non-blank id, while new posts must have a blank or
     * null id. The shared observation validation runs first in both modes.
     */
    protected void validate(Observation observation, boolean hasId) {
        Assert.notNull(observation, "The given observation must not be null");
        Observations.validate(observation, validator);

        if (hasId) {
            if (StringUtils.isBlank(observation.getId())) {
                throw new IllegalArgumentException("Observation to be updated must have an id: " + observation);
            }
        } else {
            if (!StringUtils.isBlank(observation.getId())) {
                throw new IllegalArgumentException("Observation must not have an id: " + observation);
            }
        }
    }

    private Observation validateAndAddIdAndCreated(Observation withoutId) {
        // New observations must arrive without an id, since one is assigned below.
        validate(withoutId, false);

        String id = IdUtils.timeBasedUuid();

        // The id is time based and created is the current time, cut to milliseconds so that the
        // stored column and the stored content hold the same instant; measurements are reduced to
        // the levels selected by the remainingLevels bit mask.
        return Observations.observationBuilder()
                .from(withoutId)
                .id(id)
                .created(Instant.now().truncatedTo(ChronoUnit.MILLIS))
                .measurements(Observations.withRemainingLevels(withoutId.getMeasurements(), remainingLevels))
                .build();
    }

    /**
     * Splits a posted collection into prepared valid observations and failure results, keeping
     * input order within each group. For example, if the second of three observations fails
     * validation, valid holds two prepared copies and invalidResults holds one result with the
     * original second observation.
     */
    private ValidObservationsInvalidResults validateAndAddIdAndCreatedToObservations(ObservationCollection withoutIds) {
        ObservationCollection valid = new ObservationCollection();
        List<PostObservationResult> invalidResults = new ArrayList<>();
        withoutIds.forEach(withoutId -> {
            try {
                valid.add(validateAndAddIdAndCreated(withoutId));
            } catch (Exception ex) {
                // Any exception, not only a validation failure, excludes just that observation,
                // and the rest of the batch continues.
                logger.debug("Ommiting bad observation {}", withoutId, ex);
                invalidResults.add(new PostObservationResultBuilder().observation(withoutId).throwable(ex).build());
            }
        });
        return new ValidObservationsInvalidResultsBuilder()
                .validObservations(valid)
                .invalidResults(invalidResults)
                .build();

    }

}
