/*
 * Implements the observation service on top of the Retrofit endpoint. It validates arguments,
 * calls the endpoint, and turns paged responses into Page objects through a
 * ResponseToPageTransformer that holds this instance as its PageableService, so later pages come
 * back through getPage. Filter-based reads run in two steps: a filter is created on the server,
 * then observations are fetched by the returned filterId. The latest-per-source query is delegated
 * to a pluggable strategy, which receives this service and calls back into it. Argument checks
 * throw synchronously, before any Observable is returned.
 */
package com.landetia.platform.sdk.observation;

import com.landetia.platform.sdk.dto.Identifier;
import com.landetia.platform.sdk.http.HttpRequest;
import com.landetia.platform.sdk.internal.pagination.PageableService;
import com.landetia.platform.sdk.internal.pagination.ResponseToPageTransformer;
import com.landetia.platform.sdk.observation.query.ObservationQueryCriteriaWithTimeInterval;
import com.landetia.platform.sdk.pagination.Page;
import com.landetia.platform.sdk.util.Assert;
import com.landetia.platform.sdk.util.StringUtils;

import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import rx.Observable;
import rx.Single;

/**
 * Default implementation of {@link ObservationService}.
 */
class ObservationServiceImpl implements ObservationService, PageableService<Observation> {

	private static final String ERROR_MESSAGE_SOURCE_ID_NOT_BLANK = "Source ID must not be blank.";
	private static final String ERROR_MESSAGE_OBSERVATION_ID_NOT_BLANK = "Observation ID must not be blank.";
	private static final String ERROR_MESSAGE_SOURCE_IDS_NOT_NULL = "The list of source IDs must not be null.";
	private static final String ERROR_MESSAGE_SOURCE_IDS_NOT_EMPTY = "The set of source IDs must not be empty.";
	private static final String ERROR_MESSAGE_START_TIME_NOT_NULL = "Start time must not be null.";
	private static final String ERROR_MESSAGE_END_TIME_NOT_NULL = "End time must not be null.";
	private static final String ERROR_MESSAGE_END_TIME_AFTER_START_TIME = "End time must be after start time.";
	/**
	 * Result type sent when creating a filter, so the reply is read as a bare Identifier.
	 */
	private static final String RESULT_TYPE_IDENTIFIER = "IDENTIFIER";

	private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private final ObservationServiceEndpoint endpoint;
	/**
	 * Shared by getPage and the filter-based read; it wraps this service so it can ask for
	 * following pages.
	 */
	private final ResponseToPageTransformer<Observation> responseToPageTransformer;
	private final LatestObservationForEachSourceQueryStrategy latestObservationForEachSourceQueryStrategy;

	/**
	 * Without an explicit strategy, the default one is built around the same endpoint.
	 */
	protected ObservationServiceImpl(final ObservationServiceEndpoint endpoint) {
		this(endpoint, new DefaultLatestObservationForEachSourceQuery(endpoint));
	}

	protected ObservationServiceImpl(final ObservationServiceEndpoint endpoint, LatestObservationForEachSourceQueryStrategy latestObservationForEachSourceQueryStrategy) {
		this.endpoint = endpoint;
		this.responseToPageTransformer = new ResponseToPageTransformer<>(this);
		this.latestObservationForEachSourceQueryStrategy = latestObservationForEachSourceQueryStrategy;
	}

	@Override
	public Single<Observation> postObservation(final Observation observation) {
		// cacheWithInitialCapacity(1) subscribes upstream once and replays the result, so
		// subscribing to the returned Single again does not post the observation a second time.
		// toSingle fails if the endpoint emits no item or more than one.
		return endpoint.postObservation(observation)
					   .cacheWithInitialCapacity(1)
					   .toSingle();
	}

	@Override
	public Observable<ObservationResult> postObservations(final Collection<Observation> observations) {
		// Each post becomes its own stream whose error is turned into a failed ObservationResult,
		// so one failed post does not end the merged stream. merge subscribes to all of them at
		// once, so results arrive in completion order, not input order. An empty collection
		// completes at once with no items.
		final List<Observable<ObservationResult>> observables = new ArrayList<>(observations.size());

		observations.forEach(observation -> observables.add(
				postObservation(observation).toObservable()
											.map(updatedObservation -> new ObservationResult(observation, updatedObservation))
											.onErrorReturn(throwable -> new ObservationResult(observation, throwable))));

		return Observable.merge(observables);
	}

	@Override
	public Observable<List<PostObservationResponse>> postObservations(final ObservationCollection observationCollection) {
		// Sends the whole collection in one request; per-item outcomes come from the server's
		// reply rather than from separate calls as in the overload above.
		return endpoint.postObservationCollection(observationCollection);
	}

	@Override
	public Single<Observation> getObservation(final String id) {
		// A null, empty or blank ID fails here with IllegalArgumentException before any request is
		// made.
		if (StringUtils.isBlank(id)) {
			throw new IllegalArgumentException(ERROR_MESSAGE_OBSERVATION_ID_NOT_BLANK);
		}
		return endpoint.getObservation(id);
	}

	@Override
	public Observable<Observation> getLatestObservation(final String sourceId) {
		if (StringUtils.isBlank(sourceId)) {
			throw new IllegalArgumentException(ERROR_MESSAGE_SOURCE_ID_NOT_BLANK);
		}
		return endpoint.getLatestObservation(sourceId);
	}

	@Override
	public Observable<Observation> getLatestObservationsInTimeWindow(final Set<String> sourceIds,
																	 final Instant startTime,
																	 final Instant endTime) {
		// Checks run in this order: null set, empty set, null start, null end, then the interval.
		// endTime must be strictly after startTime, so equal instants are rejected. The strategy
		// gets this service so it can call getObservations back.
		Assert.notNull(sourceIds, ERROR_MESSAGE_SOURCE_IDS_NOT_NULL);
		Assert.isFalse(sourceIds.isEmpty(), ERROR_MESSAGE_SOURCE_IDS_NOT_EMPTY);
		Assert.notNull(startTime, ERROR_MESSAGE_START_TIME_NOT_NULL);
		Assert.notNull(endTime, ERROR_MESSAGE_END_TIME_NOT_NULL);
		if (!endTime.isAfter(startTime)) {
			throw new IllegalArgumentException(ERROR_MESSAGE_END_TIME_AFTER_START_TIME);
		}
		return latestObservationForEachSourceQueryStrategy.getLatestForEachSourceInTimeWindow(this, sourceIds, startTime, endTime);
	}

    @Override
    public ObservationQueryCriteriaWithTimeInterval generatePageQueryCriteria(Instant start, Instant end, int limit) {
        // Builds criteria without a sort flag and validates them before returning, so bad values
        // throw here.
        ObservationQueryCriteriaWithTimeInterval queryCriteria = new ObservationQueryCriteriaWithTimeIntervalImpl().startFrom(start).endTo(end).limitTo(limit);
        queryCriteria.validate();
        return queryCriteria;
    }

    @Override
	public ObservationQueryCriteriaWithTimeInterval generatePageQueryCriteria(Instant start, Instant end, int limit, boolean isAscending) {
		ObservationQueryCriteriaWithTimeInterval queryCriteria;
        // When both bounds are set and their order already matches the requested direction, no
        // flag is added. Example: start 10:00, end 11:00 with isAscending true gives isBefore
        // true, which equals isAscending, so the flag is omitted. With start 11:00, end 10:00 and
        // isAscending true, or with a null bound, the flag is set explicitly.
        if(start != null && end != null && start.isBefore(end) == isAscending){
			queryCriteria = new ObservationQueryCriteriaWithTimeIntervalImpl().startFrom(start).endTo(end).limitTo(limit);
		}else{
            queryCriteria = new ObservationQueryCriteriaWithTimeIntervalImpl().startFrom(start).endTo(end).limitTo(limit).isAscending(isAscending);
        }
        queryCriteria.validate();
		return queryCriteria;
	}

    @Override
    public Observable<Page<Observation>> getObservations(String sourceId, ObservationQueryCriteriaWithTimeInterval queryCriteria) {
		Assert.notNull(queryCriteria, "Observation query criteria must not be null");
		// Only the built-in criteria class is accepted, because it is cast below and its
		// toHttpGetRequest supplies the query parameters.
		Assert.isTrue(queryCriteria instanceof ObservationQueryCriteriaWithTimeIntervalImpl, "Custom observation query implementations are not allowed");
		if (StringUtils.isBlank(sourceId)) {
			throw new IllegalArgumentException(ERROR_MESSAGE_SOURCE_ID_NOT_BLANK);
		}
		final ObservationQueryCriteriaWithTimeIntervalImpl observationQueryCriteria = (ObservationQueryCriteriaWithTimeIntervalImpl) queryCriteria;
		final HttpRequest httpRequest = observationQueryCriteria.toHttpGetRequest();
        Observable<Response<List<Observation>>> observableResponse = endpoint.getObservations(sourceId, httpRequest.getQueryParameters());
        ResponseToPageTransformer<Observation> responseToPageTransformer = new ResponseToPageTransformer<>(this);
		return observableResponse.compose(responseToPageTransformer);
    }

	@Override
    public Observable<Page<Observation>> getObservations(final Set<String> sourceIds, final ObservationQueryCriteriaWithTimeInterval queryCriteria) {
        Assert.notNull(queryCriteria, "Observation query criteria must not be null");
        Assert.isTrue(queryCriteria instanceof ObservationQueryCriteriaWithTimeIntervalImpl, "Custom observation query implementations are not allowed");
        Assert.notNull(sourceIds, ERROR_MESSAGE_SOURCE_IDS_NOT_NULL);
        // Turns the source IDs into a filter with no sort order and delegates to the filter-based
        // read. An empty set passes the checks here.
        final ObservationQueryCriteria observationQueryCriteria = new ObservationQueryCriteriaBuilder().addAllSourceIds(sourceIds).build();
		final ObservationFilter filter = new ObservationFilterBuilder().queryCriteria(observationQueryCriteria).build();
		return this.getObservations(filter, queryCriteria);
    }

    @Override
    public Observable<Observation> subscribe(SubscriptionScheme subscriptionScheme) {
		// The scheme drives the subscription and calls back into this service for its data.
		return subscriptionScheme.subscribe(this);
	}

    public Observable<Page<Observation>> getPage(final URL url) {
        // The full page URL goes to the @Url overload, and the response passes through the same
        // transformer as the first page.
        Observable<Response<List<Observation>>> observableResponse = endpoint.getObservations(url.toString());
        return observableResponse.compose(responseToPageTransformer);
	}

	protected static Observable<Observation> toObservableObservations(final Observable<List<Observation>> observationListObservable) {
		// Flattens each emitted list into single observations, keeping list order.
		return observationListObservable.flatMapIterable(observations -> observations);
	}

	@Override
	public Observable<Page<Observation>> getObservations(@Nonnull final ObservationFilter filter, @Nonnull final ObservationQueryCriteriaWithTimeInterval queryCriteria) {

		// Nothing is sent until the result is subscribed. Then the filter is created first and its
		// ID is used for the page request, so each new subscription creates a new filter.
		final Single<Identifier> filterSingle = this.createObservationFilter(filter);
		final Observable<Page<Observation>> firstPage = filterSingle.flatMapObservable(id -> {
			logger.debug("Using filterId {} for call to getMessages", id.getId());
			// The response passes through the shared transformer, which holds this service for
			// later page requests.
			return getObservations(queryCriteria, id.getId()).compose(responseToPageTransformer);
		})
		.doOnError(throwable -> {
			logger.warn("Error getting Observations: {}", throwable.getMessage());
			// The error is only logged; the stream still ends with the original error.
		});
		return firstPage;
	}

	Single<Identifier> createObservationFilter(@Nonnull final ObservationFilter filter) {
		// Always requests the IDENTIFIER result type.
		return endpoint.createObservationFilter(filter, RESULT_TYPE_IDENTIFIER);
	}

	private Observable<Response<List<Observation>>> getObservations(final ObservationQueryCriteriaWithTimeInterval qc, final String filterId) {
		final Map<String, String> queryParams = new HashMap<>();
		// filterId is put first, so a filterId key among the criteria's own parameters would
		// replace it through putAll.
		queryParams.put("filterId", filterId);

		final ObservationQueryCriteriaWithTimeIntervalImpl observationQueryCriteria = (ObservationQueryCriteriaWithTimeIntervalImpl) qc;
		queryParams.putAll(observationQueryCriteria.getQueryParameters());
		return endpoint.getObservations(queryParams);
	}
}
