/*
 * Manages sources and their saved filters. New and changed sources are written inside
 * transactions, and an event is posted only after each write succeeds. Single-source lookups are
 * cached by id, and paged queries are returned as deferred Singles. registerSource fills in a
 * missing id and system name before creating the source. updateSource evicts the cached entry and
 * retries the whole transaction when it hits concurrency conflicts. registerFilter returns an
 * already stored filter with the same content instead of saving a duplicate.
 */
package com.landetia.platform.source.service;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.DataDuplicationException;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.exception.ServiceException;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.services.common.AbstractPageLimitedService;
import com.landetia.platform.source.data.SourceFilterRepository;
import com.landetia.platform.source.data.SourceQueryFilter;
import com.landetia.platform.source.data.SourceRepository;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceBuilder;
import com.landetia.platform.source.service.api.SourceFilter;
import com.landetia.platform.source.service.api.SourceFilterQueryCriteria;
import com.landetia.platform.source.service.api.SourceRegisteredEvent;
import com.landetia.platform.source.service.api.SourceService;
import com.landetia.platform.source.service.api.SourceUpdatedEvent;
import com.landetia.platform.source.service.api.Sources;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.IdUtils;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationFailedException;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.springframework.dao.ConcurrencyFailureException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionOperations;
import org.springframework.transaction.support.TransactionTemplate;

import rx.Single;

public class SourceServiceImpl extends AbstractPageLimitedService implements SourceService {

    /**
     * The retry loop in updateSource adds one for each ConcurrencyFailureException, so the
     * transaction runs at most this many times before the update fails.
     */
    private static final int MAX_NBR_OF_UPDATE_RETRIES = 10;

    private static final Logger logger = LoggerFactory.getLogger(SourceServiceImpl.class.getName());

    private final SourceRepository sourceRepository;
    private final EventManager eventManager;
    private final SourceFilterRepository sourceFilterRepository;
    private final TransactionOperations transactionOperations;

    /**
     * Keyed by source id. Only getSource fills it and only updateSource evicts from it, while
     * registerSource leaves it alone. Ids with no source are never stored, so each miss goes back
     * to the repository.
     */
    private Cache<String, Source> sourceCache;

    /**
     * Delegates with the base class's DEFAULT_PAGE_LIMIT, which later caps every pagination
     * request.
     */
    @Inject
    public SourceServiceImpl(SourceRepository sourceRepository,
                             EventManager eventManager,
                             SourceFilterRepository sourceFilterRepository,
                             PlatformTransactionManager platformTransactionManager) {
        this(sourceRepository, eventManager, sourceFilterRepository, platformTransactionManager, DEFAULT_PAGE_LIMIT);
    }

    @Inject
    public SourceServiceImpl(SourceRepository sourceRepository, EventManager eventManager,
                             SourceFilterRepository sourceFilterRepository,
                             PlatformTransactionManager platformTransactionManager, int pageLimit) {
        Assert.notNull(sourceRepository, eventManager, sourceFilterRepository);
        this.sourceRepository = sourceRepository;
        this.eventManager = eventManager;
        this.sourceFilterRepository = sourceFilterRepository;
        setPageLimit(pageLimit);

        // Each execute call runs its callback in its own transaction. The transaction commits when
        // the callback returns and rolls back when it throws a runtime exception, so an exception
        // leaves nothing written.
        TransactionTemplate transactionTemplate = new TransactionTemplate(platformTransactionManager);
        this.transactionOperations = transactionTemplate;

        // Entries expire six hours after their last read or write; no size limit is set.
        sourceCache = CacheBuilder.newBuilder()
                .expireAfterAccess(6, TimeUnit.HOURS)
                .build();
    }

    @Override
    public Source registerSource(Source source) {
        // A null source fails at once with an IllegalArgumentException, before any id is
        // generated.
        filterAndReportNullSource(source);
        String id;
        // A caller-supplied id is kept as is; a blank or missing one gets a fresh time-based UUID.
        if(! StringUtils.isBlank(source.getId())) {
            id = source.getId();
        } else {
            id = IdUtils.timeBasedUuid();
        }
        SourceBuilder builder = Sources.sourceBuilder()
                                       .source(source)
                                       .id(id);
        try {
            // This first build only lets the code inspect the merged system name. Validation
            // failures from it or from the save are logged with their validation response and
            // rethrown unchanged.
            Source sourceToBeRegistered = builder.build();
            if (StringUtils.isBlank(sourceToBeRegistered.getSystemName())) {
                // The builder is shared with the second build below, so this default reaches the
                // saved source. For example, a source with blank id and blank system name is
                // stored with both set to the same generated UUID.
                builder.systemName(id);
            }

            // The event is posted only after execute returns, that is, after the commit, so
            // listeners never see a source that was rolled back.
            Source savedSource = this.transactionOperations.execute((status) ->  sourceRepository.create(builder.build()));

            SourceRegisteredEvent sourceRegisteredEvent = new SourceRegisteredEvent(savedSource);
            eventManager.post(sourceRegisteredEvent);
            return savedSource;
        } catch (ValidationFailedException ex) {
            logger.error(ex.getMessage() + " " + ex.getValidationResponse());
            throw ex;
        } catch (DataDuplicationException | DataIntegrityViolationException ex) {
            // A clash on either the id or the system name surfaces as IllegalStateException. The
            // message carries the final id, which may have been generated here.
            throw new IllegalStateException("Source " + id + " or system name " + source.getSystemName() + " already exists in repository.", ex);
        }
    }

    @Override
    public Source updateSource(Source source) {
        filterAndReportNullSource(source);
        // Only the id's presence is checked here; whether the source exists is checked inside the
        // transaction.
        if(! sourceHasId(source)) {
            reportAnIllegalArgumentException("Trying to update source without an id.");
        }
        // The cache entry is dropped before the write and again after it commits, so a lookup made
        // while the update is in flight does not keep the old source. A failed update still evicts
        // it, which costs only one extra lookup.
        sourceCache.invalidate(source.getId());
        SourceBuilder builder = Sources.sourceBuilder()
                                       .source(source);
        try {
            Source sourceToBeUpdated = builder.build();
            if (StringUtils.isBlank(sourceToBeUpdated.getSystemName())) {
                builder.systemName(source.getId());
            }
            /* Use retry loop around the transaction and break out only when
             * - transaction succeeds
             * - a ConcurrencyFailureException is thrown and the predefined max retry limit is reached
             * - any other exception is thrown
             */
            Source updatedSource = null;
            int updateRetries = 0;
            // A ConcurrencyFailureException reruns the whole transaction, including the existence
            // check. Any other exception leaves the loop at once and is not retried.
            while (updatedSource == null) {
                try {
                    updatedSource = this.transactionOperations.execute((status) -> {
                        String id = sourceToBeUpdated.getId();
                        // A missing id ends the update with NotFoundException from inside the
                        // transaction, so it is rolled back and no event is posted.
                        if (! sourceRepository.exists(id)) {
                            throw new NotFoundException("Source with ID " + id + " does not exist");
                        }
                        return sourceRepository.update(builder.build());
                    });
                } catch (ConcurrencyFailureException ex) {
                    // Worked case: failures 1 to 9 raise the count to 9 and loop again. The 10th
                    // failure reaches 10 and is rethrown as DataAccessException after an error
                    // log.
                    if (++updateRetries >= MAX_NBR_OF_UPDATE_RETRIES) {
                        logger.error("Source update retry limit exceed. " + ex.getMessage());
                        throw new DataAccessException(ex.getMessage(), ex);
                    }
                }
            }
            // The second eviction runs after the commit and drops any entry that a concurrent
            // getSource reloaded from the old row during the retries.
            sourceCache.invalidate(source.getId());
            SourceUpdatedEvent sourceUpdatedEvent = new SourceUpdatedEvent(updatedSource);
            eventManager.post(sourceUpdatedEvent);
            return updatedSource;
        } catch (ValidationFailedException ex) {
            logger.error(ex.getMessage() + " " + ex.getValidationResponse());
            throw ex;
        } catch (DataIntegrityViolationException ex) {
            // A system name already used by another source is reported as IllegalStateException.
            throw new IllegalStateException("The system already contains a source with the given system name", ex);
        } catch (DataAccessException ex) {
            // The retry-limit failure is logged again here at info level before it reaches the
            // caller.
            logger.info(ex.getMessage());
            throw ex;
        }
    }

    @Override
    public Source getSource(String id) {
        // A blank id returns null without touching the cache or the repository.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        try {
            // Guava runs the loader once per missing key while other callers of that key wait. A
            // null result makes Guava throw InvalidCacheLoadException instead of storing it.
            // Unchecked loader failures arrive wrapped as UncheckedExecutionException, which is
            // not caught here.
            return sourceCache.get(id, () -> getSourceFromRepository(id));
        } catch (CacheLoader.InvalidCacheLoadException ex) {
            logger.trace("No source found for id {}, can't cache it.",id);
            return null;
        } catch (ExecutionException e) {
            logger.error("Exception when looking up source with id {} from cache.", id , e);
            return null;
        }
    }
    
    /**
     * Reads straight from the repository and bypasses the cache; it returns null when the id is
     * unknown.
     */
    public Source getSourceFromRepository(String id) {
        logger.trace("Looking up source with id {} from repository", id);
        Optional<Source> lookup = sourceRepository.find(id);
        
        return lookup.isPresent() ? lookup.get() : null;
    }

    /**
     * The lookup runs on the first subscription, not on this call. The one-element replay lets
     * later subscribers of the same Single get that first result without another query. A blank id
     * yields a plain IllegalArgumentException, while repository failures are wrapped as
     * DataAccessException.
     */
    public Single<SourceFilter> getSourceFilter(String sourceFilterId) {
        return Single.<SourceFilter>defer(() -> {
            try {
                if (StringUtils.isBlank(sourceFilterId)) {
                    return Single.<SourceFilter>error(new IllegalArgumentException("Source filter id not specified"));
                }
                return Single.just(sourceFilterRepository.findById(sourceFilterId));
            } catch (Exception exception) {
                DataAccessException dataAccessException =
                        new DataAccessException("Could not select Source filter: " + exception.getMessage(), exception);
                return Single.<SourceFilter>error(dataAccessException);
            }
        }).toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    @Override
    public Single<OffsetPaginationResponse<Source>> getSources(OffsetPaginationRequest<Source> offsetPaginationRequest) {
        return Single.<OffsetPaginationResponse<Source>>defer(() -> {
            try {
                // An invalid or null request is caught by the handler below, so it reaches
                // subscribers wrapped as DataAccessException rather than as
                // IllegalArgumentException.
                OffsetPaginationRequest<Source> validatedRequest = validatePaginationRequest(offsetPaginationRequest);

                return Single.just(sourceRepository.find(validatedRequest));
            } catch (Exception e) {
                DataAccessException dataAccessException =
                        new DataAccessException("Could not select Sources: " + e.getMessage(), e);
                return Single.<OffsetPaginationResponse<Source>>error(dataAccessException);
            }
        }).toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    @Override
    public OffsetPaginationResponse<Source> getSources(OffsetPaginationRequest<Source> offsetPaginationRequest,
                                                       SourceQueryFilter filter) {
        // Unlike the Single variants, this runs synchronously, and a null request throws directly
        // to the caller.
        OffsetPaginationRequest<Source> validatedRequest = validatePaginationRequest(offsetPaginationRequest);

        OffsetPaginationResponse<Source> response = null;
        try {
            response = sourceRepository.find(validatedRequest, filter);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the repository is read as an offset beyond the
            // results and becomes a ServiceException with the offset code. Other exceptions pass
            // through unchanged.
            logAndThrowServiceException(ServiceExceptionCode.SOURCE_PAGINATION_REQUEST_OFFSET_TOO_BIG, e.getMessage());
        }
        return response;
    }

    @Override
    public Single<OffsetPaginationResponse<Source>> getSources(OffsetPaginationRequest<Source> offsetPaginationRequest,
                                                              SourceFilter filter) {
        return Single.<OffsetPaginationResponse<Source>>defer(() -> {
            try {
                // A null filter is reported unwrapped, before pagination is validated, so it never
                // becomes a DataAccessException.
                if (filter == null) {
                    return Single.<OffsetPaginationResponse<Source>>error(
                            new IllegalArgumentException("Source filter must not be null."));
                }

                OffsetPaginationRequest<Source> validatedRequest = validatePaginationRequest(offsetPaginationRequest);
                return Single.just(sourceRepository.find(validatedRequest, filter));
            } catch (Exception e) {
                DataAccessException dataAccessException =
                        new DataAccessException("Could not select Sources: " + e.getMessage(), e);
                return Single.<OffsetPaginationResponse<Source>>error(dataAccessException);
            }
        }).toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    @Override
    public Single<SourceFilter> registerFilter(SourceFilter sourceFilter) {
        // This Single is not replayed, so every subscription repeats the content lookup and may
        // save again.
        return Single.<SourceFilter>defer(() -> {
            if (sourceFilter == null) {
                return Single.<SourceFilter>error(new IllegalArgumentException("Source filter must not be null."));
            }

            SourceFilterQueryCriteria queryCriteria = sourceFilter.getQueryCriteria();
            if (queryCriteria == null) {
                return Single.<SourceFilter>error(
                        new IllegalArgumentException("Source filter query criteria must not be null."));
            }

            // Only filters without an id are accepted.
            if (!StringUtils.isBlank(sourceFilter.getId())) {
                return Single.<SourceFilter>error(
                        new IllegalArgumentException("Posted source filter must not contain an id."));
            }

            try {
                // Reuse an already stored filter with the same content
                SourceFilter existingFilter = sourceFilterRepository.findByContent(sourceFilter);
                // When the content matches, the stored filter is returned and nothing is written.
                if (existingFilter != null) {
                    return Single.just(existingFilter);
                } else {
                    return Single.just(sourceFilterRepository.save(sourceFilter));
                }
            } catch (Exception exception) {
                return Single.<SourceFilter>error(
                        new DataAccessException("Unable to save source filter: '" + sourceFilter + "'.", exception));
            }
        });
    }

    /**
     * Returns false for a null source as well as for a blank id.
     */
    private static boolean sourceHasId(Source source) {
        if (source == null) {
            return false;
        }
        String id = source.getId();
        return !StringUtils.isBlank(id);
    }

    /**
     * Always throws after logging, so callers can treat the line after a call as unreachable on
     * failure.
     */
    private void reportAnIllegalArgumentException(String message) {
        logger.error(message);
        throw new IllegalArgumentException(message);
    }

    @SuppressWarnings("unused")
    private void reportAnIllegalStateException(String message) {
        logger.error(message);
        throw new IllegalStateException(message);
    }

    private void filterAndReportNullSource(Source source) {
        if (source == null) {
            reportAnIllegalArgumentException("Source is null.");
        }
    }

    /**
     * Static so the static validation helpers can share it; it always throws.
     */
    private static void logAndThrowServiceException(ServiceExceptionCode code, String message) {
        logger.error(message);
        throw new ServiceException(code, message);
    }

    private OffsetPaginationRequest<Source> validatePaginationRequest(OffsetPaginationRequest<Source>
            offsetPaginationRequest) throws ServiceException {
        if (offsetPaginationRequest == null) {
            reportAnIllegalArgumentException("Source pagination request is null.");
        }

        // The page limit is the one set in the constructor; the null check above prevents a
        // NullPointerException here.
        return offsetPaginationRequest.getValidatedRequest(getPageLimit());
    }

}
