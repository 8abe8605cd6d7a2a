/*
 * Implements the weather message service over Spring Data repositories and returns RxJava Single
 * or Observable results. Most reads and writes run inside deferred Singles that are cached, so the
 * repository work happens on the first subscription and later subscribers get the same result
 * replayed. Creating a message checks its version against the stored versions for the same
 * originator, content type and observed time inside a transaction, then posts a received event.
 * Creating a filter returns an identical stored filter if one exists. Each housekeeping call
 * builds a WeatherMessageHousekeepingTaskImpl, and housekeep also keeps one shared subscriber
 * whose running flag stops runs from overlapping.
 */
package com.landetia.platform.weathermessage.service;

import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequest;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequestBuilder;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.dto.SortKeyBuilder;
import com.landetia.platform.dto.SortOrder;
import com.landetia.platform.dto.SortOrderBuilder;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.services.common.AbstractPageLimitedService;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.weathermessage.api.WeatherMessage;
import com.landetia.platform.weathermessage.api.WeatherMessageFilter;
import com.landetia.platform.weathermessage.api.WeatherMessageFilterBuilder;
import com.landetia.platform.weathermessage.api.WeatherMessageGap;
import com.landetia.platform.weathermessage.api.WeatherMessageHousekeepingStatusInfo;
import com.landetia.platform.weathermessage.api.WeatherMessagePaginationRequest;
import com.landetia.platform.weathermessage.api.WeatherMessagePaginationRequestBuilder;
import com.landetia.platform.weathermessage.api.WeatherMessageQueryCriteria;
import com.landetia.platform.weathermessage.api.WeatherMessageQueryCriteriaBuilder;
import com.landetia.platform.weathermessage.api.WeatherMessageReceivedEventBuilder;
import com.landetia.platform.weathermessage.api.WeatherMessageService;
import com.landetia.platform.weathermessage.api.WeatherMessageSortField;
import com.landetia.platform.weathermessage.data.WeatherMessageFilterRepository;
import com.landetia.platform.weathermessage.data.WeatherMessageFilterUtils;
import com.landetia.platform.weathermessage.data.WeatherMessageRepository;
import com.landetia.platform.weathermessage.data.model.WeatherMessageEntity;
import com.landetia.platform.weathermessage.data.model.WeatherMessageFilterEntity;
import com.landetia.platform.weathermessage.data.model.WeatherMessageSort;
import com.landetia.platform.weathermessage.data.model.WeatherMessageSpecifications;
import com.landetia.platform.weathermessage.housekeeping.WeatherMessageHousekeepingSubscriber;
import com.landetia.platform.weathermessage.housekeeping.WeatherMessageHousekeepingTaskImpl;

import java.lang.invoke.MethodHandles;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Slice;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import rx.Observable;
import rx.Single;

public class WeatherMessageServiceImpl extends AbstractPageLimitedService implements WeatherMessageService {

    @Nonnull
    private final WeatherMessageRepository messageRepository;
    @Nonnull
    private final WeatherMessageFilterRepository filterRepository;
    @Nonnull
    private final EventManager eventManager;
    private final TransactionTemplate transactionTemplate;

    /**
     * Shared by every housekeep call and replaced once it is unsubscribed; getHousekeepingJob
     * never uses it.
     */
    private WeatherMessageHousekeepingSubscriber subscriber =
    		new WeatherMessageHousekeepingSubscriber();

    private static final Logger logger =
            LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Gap detection needs the messages in observed order, and the sequence number sorts messages
     * that share the same observed time.
     */
    private static final SortOrder GAP_DETECTION_SORT_ORDER = new SortOrderBuilder()
            .addSortKey(new SortKeyBuilder().isAscending(true)
                    .sortField(WeatherMessageSortField.OBSERVED.getEntityField())
                    .build())
            .addSortKey(new SortKeyBuilder().isAscending(true)
                    .sortField(WeatherMessageSortField.SEQUENCE_NUMBER.getEntityField())
                    .build())
            .build();

    @Inject
    public WeatherMessageServiceImpl(@Nonnull final WeatherMessageRepository messageRepository,
                                     @Nonnull final WeatherMessageFilterRepository filterRepository,
                                     @Nonnull final EventManager eventManager,
                                     @Nonnull final PlatformTransactionManager platformTransactionManager) {
        // Uses the inherited DEFAULT_PAGE_LIMIT as the cap that getWeatherMessages applies to
        // request limits.
        this(messageRepository, filterRepository, eventManager, platformTransactionManager, DEFAULT_PAGE_LIMIT);
    }

    @Inject
    public WeatherMessageServiceImpl(@Nonnull final WeatherMessageRepository messageRepository,
                                     @Nonnull final WeatherMessageFilterRepository filterRepository,
                                     @Nonnull final EventManager eventManager,
                                     @Nonnull final PlatformTransactionManager platformTransactionManager,
                                     final int pageLimit) {
        this.messageRepository = messageRepository;
        this.filterRepository = filterRepository;
        this.eventManager = eventManager;
        // The template uses Spring's default transaction settings, and
        // createWeatherMessageUnchecked runs its version check and save through it.
        this.transactionTemplate = new TransactionTemplate(platformTransactionManager);
        setPageLimit(pageLimit);
    }

    @Override
    public Single<WeatherMessage> createWeatherMessage(@Nonnull final WeatherMessage weatherMessage) {
        
    	// Argument errors are returned at once rather than deferred, so they are not wrapped in
    	// DataAccessException.
    	if(weatherMessage == null) {
            return Single.error(new IllegalArgumentException("Weather message must not be null"));            
        } else {
            final String id = weatherMessage.getId();
            if (id != null) {
                return Single.error(new IllegalArgumentException("Posted weather message contains an id: " + id));                
            }
        }

        // The save runs only when the Single is subscribed, and the cache chained below replays
        // its result, so a second subscriber does not save the message twice. Exceptions thrown
        // while saving become DataAccessException, but error Singles returned by
        // createWeatherMessageUnchecked pass through unchanged.
        return Single.defer(() -> {
            try {                
            	return createWeatherMessageUnchecked(weatherMessage);                          
            } catch (final Exception e) {
                return Single.<WeatherMessage>error(new DataAccessException(
                        "Unable to save weather message '" + weatherMessage + "'", e));
            }
        })
        .toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    private Single<WeatherMessage> createWeatherMessageUnchecked(@Nonnull final WeatherMessage weatherMessage) {
    	try {
            return transactionTemplate.execute(new TransactionCallback<Single<WeatherMessage>>() {
                @Override
                public Single<WeatherMessage> doInTransaction(final TransactionStatus status) {
                    // The entity's originator, content type and observed time select the earlier
                    // versions of the same message.
                    WeatherMessageEntity entity = WeatherMessageServiceUtils.fromMessage(weatherMessage);

                    List<WeatherMessageEntity> foundEntities = 
                    		messageRepository.findByOriginatorAndContentTypeAndObservedOrderByVersionDesc(
                    				entity.getOriginator(), entity.getContentType(), entity.getObserved()
                            );
                    
                    // With no stored versions, only version 1 is accepted; if the Assert throws,
                    // the exception leaves execute and createWeatherMessage wraps it in
                    // DataAccessException.
                    if (foundEntities.isEmpty()) {
                    	Assert.isTrue(entity.getVersion() == 1, 
                    			"The first version of a message must must be 1"
                        );
                    }
                    else {
                    	// The query orders by version descending, so index 0 holds the highest
                    	// stored version.
                    	WeatherMessageEntity latestFoundEntity = foundEntities.get(0);
                    	int latestVersion = latestFoundEntity.getVersion();

                    	// For example, with stored versions 1 and 2, an incoming version 2 is
                    	// rejected while 3 or 5 is saved; a version only has to be larger, not the
                    	// next one.
                    	if (entity.getVersion() <= latestVersion) {
                    		String message = "The updated message version must be larger than "
                    				+ Integer.toString(latestVersion) + " for originator " + entity.getOriginator()
                    				+ " contentType " + entity.getContentType() + " and observed timestamp "
                    				+ entity.getObserved().toString();
                    		// Returning an error Single instead of throwing lets execute return
                    		// normally with nothing written, and doOnSuccess does not fire, so no
                    		// event is posted.
                    		return Single.<WeatherMessage>error(
                    		        new IllegalStateException(message));
                    	}
                    }

                    // The entity returned by save is converted, so the message passed back to the
                    // caller carries its stored id.
                    entity = messageRepository.save(entity);
                    WeatherMessage persistedMessage = WeatherMessageServiceUtils.fromMessageEntity(entity);
                    return Single.just(persistedMessage);
                }
            // The event is posted only after the save has been committed and carries the persisted
            // message, including its assigned id.
            }).doOnSuccess(persistedMessage ->
                    eventManager.post(new WeatherMessageReceivedEventBuilder().weatherMessage(persistedMessage).build()));

    	}
    	catch (DataIntegrityViolationException ex) {
    		// A constraint violation from the repository is reported as an IllegalStateException,
    		// like a failed version check, with the exception's own message appended.
    		String message = "Primary key constraint violated: the updated message version must be " +
					"larger than the current version for the entry. ";
			message += ex.getMessage();
			return Single.<WeatherMessage>error(new IllegalStateException(message, ex));
    	}
    }
    
    @Override
    public Single<WeatherMessageFilter> createWeatherMessageFilter(@Nonnull final WeatherMessageFilter weatherMessageFilter) {

        // As in createWeatherMessage, these argument errors are returned at once and are not
        // wrapped.
        if (weatherMessageFilter == null) {
            return Single.error(new IllegalArgumentException("Weather message filter must not be null"));
        } else if (weatherMessageFilter.getId() != null) {
            return Single.error(new IllegalArgumentException("Posted weather message filter must not contain an id"));
        }

        return Single.defer(() -> {
            try {
                // The creation time is the current UTC time, the same clock that
                // housekeepFiltersCreatedBefore compares against.
                WeatherMessageFilterEntity entity = WeatherMessageFilterUtils.fromFilter(weatherMessageFilter,
                                                                                         DateTimeUtils.localDateTimeNowUtc());

                // Lookup by content makes creation idempotent: posting the same filter twice
                // returns the stored filter with its own id, and the new timestamp is discarded.
                Optional<WeatherMessageFilterEntity> optionalEntity =  filterRepository.findByContent(entity);
                
                WeatherMessageFilter retVal = null;
                
                if(optionalEntity.isPresent()) {
                	// already exists, just return the already existing one
                	retVal = WeatherMessageFilterUtils.fromEntity(optionalEntity.get());
                } else {
                	// doesn't yet exist, create it
                	entity = filterRepository.save(entity);
                	retVal = WeatherMessageFilterUtils.fromEntity(entity);
                }
                
                return(Single.just(retVal));
              
            } catch (final Exception e) {
                return Single.<WeatherMessageFilter>error(new DataAccessException(
                        "Unable to save weather message filter '" + weatherMessageFilter + "'", e));
            }
        })
        .toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    @Override
    public Single<WeatherMessage> getWeatherMessage(@Nonnull final String id) {
        // Only null is rejected here; an empty id still reaches findById.
        if (id == null) {
            return Single.error(new IllegalArgumentException("Id must not be blank"));
        }

        return Single.defer(() -> {
            try {
                logger.debug("Calling repository.findOne for id {}", id);
                final Optional<WeatherMessageEntity> optionalEntity =  messageRepository.findById(id);

                // A missing message is returned as a NotFoundException Single, which the catch
                // below does not wrap because nothing is thrown.
                return optionalEntity.map(entity -> Single.just(WeatherMessageServiceUtils.fromMessageEntity(entity)))
                        .orElseGet(() -> Single.error(new NotFoundException("Message with id " + id + " not found.")));
                        
            } catch (final Exception e) {
                return Single.<WeatherMessage>error(new DataAccessException(
                        "Unable to read weather message with id '" + id + "'. "  + e.getMessage(), e));
            }
        })
        .toObservable().cacheWithInitialCapacity(1).toSingle();
    }

    @Override
    public Single<SliceOffsetPaginationResponse<WeatherMessage>> getWeatherMessages(final String filterId,
                                                                                    final int offset, 
                                                                                    final int limit) {
        WeatherMessageFilter filter = null;
        // The filter lookup runs at call time, outside any defer, so a repository exception here
        // is thrown by this method rather than emitted.
        if (filterId != null) {
            final Optional<WeatherMessageFilterEntity> optionalFilterEntity =
                                                  filterRepository.findById(filterId);
            if (!optionalFilterEntity.isPresent()) {            
                return Single.error(new IllegalArgumentException("There is no filter corresponding" +
                                " to the filterId [" + filterId + "]"));
            }
            filter = WeatherMessageFilterUtils.fromEntity(optionalFilterEntity.get());
        } else {
            // A null filterId uses a filter built with no settings.
            filter = new WeatherMessageFilterBuilder().build();
        }

        final WeatherMessagePaginationRequest request =
                new WeatherMessagePaginationRequestBuilder()
                        .filter(filter)
                        .offset(offset)
                        .limit(limit)
                        .build();

        // The offset and limit go through the overload below, which applies the page-limit cap.
        return getWeatherMessages(request);
    }
    
    @Override
    public rx.Observable<WeatherMessageGap> getWeatherMessageGaps(final String originator,
                                                                  final String contentType,
                                                                  final Instant observedAfter,
                                                                  final Instant observedBefore) {
        // The checks run inside defer, so invalid arguments come out as error notifications at
        // subscription, not as exceptions thrown by this call.
        return rx.Observable.defer(() -> {
            try {
                Assert.notBlank(originator, "Originator must not be null or empty");
                Assert.notBlank(contentType, "Content type must not be null or empty");
                Assert.notNull(observedAfter, "Observed after timestamp must not be null");
                Assert.notNull(observedBefore, "Observed before timestamp must not be null");
                // The check is strict, so equal timestamps are rejected.
                Assert.isTrue(observedBefore.isAfter(observedAfter), "Observed before must be after observed after");

                final WeatherMessageQueryCriteria queryCriteria = new WeatherMessageQueryCriteriaBuilder()
                        .originator(originator)
                        .contentType(contentType)
                        .observedAfter(observedAfter)
                        .observedBefore(observedBefore)
                        .build();

                // Every matching message is loaded in one query, sorted by
                // GAP_DETECTION_SORT_ORDER, and handed to findGaps as a single list.
                final List<WeatherMessageGap> gaps = WeatherMessageServiceUtils.findGaps(
                        messageRepository.findAll(
                                WeatherMessageSpecifications.fromQueryCriteria(queryCriteria),
                                WeatherMessageSort.from(GAP_DETECTION_SORT_ORDER)
                        )
                );

                return rx.Observable.from(gaps);
            } catch (final IllegalArgumentException ex) {
                // IllegalArgumentException is emitted as it is; any other exception is wrapped in
                // DataAccessException.
                return rx.Observable.error(ex);
            } catch (final Exception e) {
                return rx.Observable.error(new DataAccessException("Could not select messages: " + e.getMessage(), e));
            }
        }).cacheWithInitialCapacity(1);
    }

    @Override
    public Single<SliceOffsetPaginationResponse<WeatherMessage>> getWeatherMessages(
                                                  @Nonnull final WeatherMessagePaginationRequest request) {
        if (request == null) {
            return Single.error(new IllegalArgumentException("Request must not be null"));
        }

        int limit = request.getLimit();
        // Only limits above the cap are reduced; for example, with a page limit of 100, a request
        // for 500 is cut to 100 with a warning, while zero or negative limits are left as they
        // are.
        if (limit > getPageLimit()) {
            logger.warn("Request limit {} exceeds configured limit {}. Truncating to configured limit.", limit, getPageLimit());
            limit = getPageLimit();
        }

        // The builder copies every other field of the request and replaces only the limit.
        final WeatherMessagePaginationRequest validatedRequest = new WeatherMessagePaginationRequestBuilder().from(request)
                .limit(limit)
                .build();

        return Single.defer(() -> {
            try {
            	final Slice slice = messageRepository.findAll(validatedRequest);     
                final List<WeatherMessage> weatherMessages = WeatherMessageServiceUtils.fromMessageEntities(slice.getContent());
                final SliceOffsetPaginationRequestBuilder<WeatherMessage> builder = new SliceOffsetPaginationRequestBuilder<>();
                // The response is built from the validated offset and limit, so it reports the
                // reduced limit rather than the one requested.
                builder.offset(validatedRequest.getOffset()).limit(validatedRequest.getLimit());
                final SliceOffsetPaginationRequest<WeatherMessage> paginationRequest = builder.build();
                final SliceOffsetPaginationResponse<WeatherMessage> paginationResponse = 
                		paginationRequest.createResponse(weatherMessages);
                return Single.just(paginationResponse);   
            } catch (final Exception e) {
                return Single.error(new DataAccessException("Could not select messages: " + e.getMessage(), e));
            }
        })
        .toObservable().cacheWithInitialCapacity(1).toSingle();
    }

	/**
	 * Returns a job without launching it and leaves the shared subscriber and its running flag
	 * untouched, so these jobs are not covered by the overlap check in housekeep.
	 */
	@Override
	public HousekeepingJob<WeatherMessageHousekeepingStatusInfo> getHousekeepingJob(
			@Nonnull final WeatherMessageQueryCriteria queryCriteria,
			@Nonnull final HousekeepingSubscriber<WeatherMessageHousekeepingStatusInfo> subscriber) {
		
		Assert.notNull(queryCriteria, "Query criteria must not be null");
		Assert.notNull(subscriber, "Subscriber must not be null");
		
		final WeatherMessageHousekeepingTaskImpl<WeatherMessageHousekeepingStatusInfo> housekeepingTask = 
				new WeatherMessageHousekeepingTaskImpl<>(messageRepository, queryCriteria);

		return housekeepingTask.getHousekeepingJob(subscriber);
	}
	
	@Override
	public void housekeep(@Nonnull final WeatherMessageQueryCriteria queryCriteria) { 
		
		Assert.notNull(queryCriteria, "Query criteria must not be null");
    	
    	logger.info("Housekeeping using queryCriteria {}",queryCriteria);
    	
    	// While a run is in progress the call is skipped with a warning, and its query criteria
    	// are dropped rather than queued.
    	if(subscriber.isRunning()) {
    		logger.warn("Housekeeping is already running. Wait until completion before running again.");
    	} else {    		
    		// A subscriber that has already unsubscribed, after a completed or failed run, is not
    		// reused; a new one takes its place.
    		if(subscriber.isUnsubscribed()) {
    			logger.debug("Subscriber has been used, creating a new subscriber.");
    			subscriber = new WeatherMessageHousekeepingSubscriber();
    		}
    		
    		final WeatherMessageHousekeepingTaskImpl<WeatherMessageHousekeepingStatusInfo> housekeepingTask = 
    				new WeatherMessageHousekeepingTaskImpl<>(messageRepository, queryCriteria);
    		
    		final HousekeepingJob<WeatherMessageHousekeepingStatusInfo> housekeepingJob = 
    				housekeepingTask.getHousekeepingJob(subscriber);    		
    		
    		try {
	    		// The flag is set before launch; setting it afterwards would leave it stuck at
	    		// true if the job finished and cleared it before launch returned.
	    		subscriber.setRunning(true);
	    		housekeepingJob.launch();
    		} catch(IllegalStateException ex) {
    			// Only IllegalStateException is caught; the running flag is cleared in that case.
    			subscriber.setRunning(false);
    			logger.warn("Exception whilst launching housekeeping job.", ex);
    		}
        }	
	}

    @Override
    public void housekeepFiltersCreatedBefore(Instant deleteBefore) {
		// The method runs synchronously and returns nothing, unlike the other operations, which
		// return Rx types.
		logger.info("Housekeeping filters created before {}", deleteBefore);
		filterRepository.deleteByCreatedBefore(LocalDateTime.ofInstant(deleteBefore, ZoneOffset.UTC));
    }
}
