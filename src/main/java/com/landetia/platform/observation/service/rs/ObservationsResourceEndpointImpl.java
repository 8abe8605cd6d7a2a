/*
 * Serves the v1/observations REST resource. Each handler suspends the HTTP exchange, asks
 * ObservationService for an rx Single or Observable, and resumes the AsyncResponse from the
 * subscription or from a catch block through helpers inherited from AbstractResourceEndpoint.
 * Posts turn each PostObservationResult into a PostObservationResponse whose status is 201 for a
 * new observation, 200 for a matching duplicate, and otherwise whatever toResponse derives from
 * the error; new observations also bump the metrics counter. The configuration supplies the
 * source-id cap and default page size on every request, while its schedulers are copied once at
 * construction.
 */
package com.landetia.platform.observation.service.rs;

import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationCollection;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.ObservationFilterBuilder;
import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.observation.service.api.ObservationQueryCriteriaBuilder;
import com.landetia.platform.observation.service.api.ObservationService;
import com.landetia.platform.observation.service.api.PostObservationResponse;
import com.landetia.platform.observation.service.api.PostObservationResponseBuilder;
import com.landetia.platform.observation.service.api.PostObservationResponseCollection;
import com.landetia.platform.observation.service.api.PostObservationResult;
import com.landetia.platform.observation.service.api.SourceIdCollection;
import com.landetia.platform.resource.ConflictingDataDuplicationException;
import com.landetia.platform.resource.MatchingDataDuplicationException;
import com.landetia.platform.rs.AbstractResourceEndpoint;
import com.landetia.platform.rs.ResultType;
import com.landetia.platform.util.Assert;

import io.micrometer.core.instrument.MeterRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import rx.Single;

@Singleton 
@Path("v1/observations")
public class ObservationsResourceEndpointImpl extends AbstractResourceEndpoint implements ObservationsResourceEndpoint {

    private static final Logger logger = LoggerFactory.getLogger(ObservationsResourceEndpointImpl.class);
    private final ObservationService observationService;

	/**
	 * Queried on each request rather than cached, so changes to the source-id cap or the default
	 * page limit apply to later requests.
	 */
	private final ObservationsResourceEndpointConfiguration observationsResourceEndpointConfiguration;

	private final ObservationsResourceMetrics metrics;
    
    @Inject
    public ObservationsResourceEndpointImpl(
        ObservationService observationService,
		ObservationsResourceEndpointConfiguration observationsResourceEndpointConfiguration,
		MeterRegistry registry) {
        this.observationService = observationService;
		this.observationsResourceEndpointConfiguration = observationsResourceEndpointConfiguration;
        // serviceSchedulers is declared in the base class; only the reference the configuration
        // holds at this moment is taken.
        this.serviceSchedulers = observationsResourceEndpointConfiguration.getServiceSchedulers();
		// Each endpoint builds its own metrics wrapper, but the wrapper reuses a counter already
		// present in the registry.
		this.metrics = new ObservationsResourceMetrics(registry);
    }
    
    /**
     * Asynchronous HTTP POST endpoint to add an observation.
     * 
     * <p>Observation must be given in JSON format.</p>
     */
    @Override
    @POST
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public void postObservation(Observation observation, @Suspended AsyncResponse asyncResponse, @Context UriInfo uriInfo) {
        logger.trace("postObservation() +");
        
        Assert.notNull(uriInfo, "URI info is null.");
        // The request URI builder is passed on so the Location header can be built from the stored
        // observation's id.
        executePostObservationAndResume(asyncResponse, observation, uriInfo.getRequestUriBuilder());
        
        logger.trace("postObservation() -");
    }
    
    /**
     * Asynchronous HTTP POST endpoint to add a collection of observations.
     * 
     * <p>Entities must be given in JSON format.</p>
     */
    @Override
    @POST
    @Path("/collection")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public void postObservationCollection(ObservationCollection observations, @Suspended AsyncResponse asyncResponse) {
        logger.trace("postObservationCollection() +");
        
        executePostObservationsAndResume(observations, asyncResponse);
        
        logger.trace("postObservationCollection() -");
    }
    
    /**
     * HTTP GET RESTful Service Endpoint that returns one observation based on its ID.
     * 
     * <p>The Response entity will have a {@link Observation} as its entity.</p>
     */
    @Override
    @GET
    @Path("/{id}")
    @Produces({"application/json"})
    public void getObservation(@PathParam("id") String id, @Suspended AsyncResponse asyncResponse, @Context UriInfo uriInfo) {
        logger.trace("getObservation() +");
        
        executeGetAndResumeSingle(asyncResponse, () -> observationService.getObservation(id));
        
        logger.trace("getObservation() -");
    }
    
    @Override
    @GET
    @Path("/source/{id}/latest")
    @Produces({"application/json"})
    public void getLatestObservation(@PathParam("id") String sourceId, @Suspended AsyncResponse asyncResponse, @Context UriInfo uriInfo) {
        logger.trace("getLatestObservation() +");
        
        executeGetAndResumeObservableWithOneResource(asyncResponse, () -> observationService.getLatestObservation(sourceId));
        
        logger.trace("getLatestObservation() -");
    }
    
    @Override
    @POST
    @Path("/latest")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    public void getLatestObservationsInTimeWindow(SourceIdCollection sourceIds, @BeanParam GetLatestInTimeWindowRequest getLatestInTimeWindowRequest, @Suspended AsyncResponse asyncResponse, @Context UriInfo uriInfo) {
        logger.trace("getLatestObservationsInTimeWindow(). Sources: " + sourceIds);

		// Read per call so that a changed cap takes effect on the next request; the default is
		// 200.
		int maxSourceIdCount = observationsResourceEndpointConfiguration.getMaxSourceIdCountForGetLatestInTimeWindow();

		// Size is checked on the raw collection, before duplicates are removed: with the default
		// cap of 200, a body of 250 ids holding 100 distinct values is still rejected.
		if (sourceIds.size() > maxSourceIdCount) {
        	// Rejection resumes the response with the exception instead of throwing, so its status
        	// comes from the base class error mapping.
        	resumeWithThrowable(asyncResponse,
					new IllegalArgumentException("Too many sourceIds given, maximum is: " + maxSourceIdCount));
		} else {
			executeGetAndResumeObservable(
				asyncResponse,
				() -> observationService.getLatestObservationsInTimeWindow(new HashSet<>(sourceIds), getLatestInTimeWindowRequest.getStart(), getLatestInTimeWindowRequest.getEnd()),
				ObservationsResourceEndpointImpl::mapListOfObservationsToObservationCollection
			);
		}
    }

	@Override
	@GET
	@Path("/source/{id}")
	@Produces({"application/json"})
	public void getObservations(
			@PathParam("id") String sourceId,
			@BeanParam ObservationsTimeSeriesWebRequest request,
			@Suspended AsyncResponse asyncResponse,
			@Context UriInfo uriInfo) {
		logger.trace("getObservations(): source id time series +");

		Assert.notNull(uriInfo, "URI info is null.");

		// Failures while building the pagination request or while starting the call are resumed as
		// errors instead of escaping the handler.
		try {
			TimeSeriesPaginationRequest<Observation> paginationRequest = buildTimeSeriesRequest(request);

			executeGetAndResumeTimeSeriesPaginationResponse(
					asyncResponse,
					uriInfo.getRequestUri(),
					() -> observationService.getObservations(paginationRequest, getSimpleObservationFilter(sourceId)),
					ObservationsResourceEndpointImpl::mapTimeSeriesPaginationResponseToObservationCollection
			);
		} catch ( Exception e ) {
			resumeWithThrowable( asyncResponse, e );
		}

		logger.trace("getObservations(): source id time series -");
	}

    @Override
    @GET
    @Produces({"application/json"})
    public void getObservations( @BeanParam ObservationsTimeSeriesWebRequest request,
								 @Suspended AsyncResponse response,
					             @Context UriInfo uriInfo) {
        Assert.notNull( uriInfo, "UriInfo must not be null" );

        // Resume and return early; otherwise buildTimeSeriesRequest would dereference null.
        if ( request == null ) {
            resumeWithThrowable( response, new IllegalArgumentException( "Request must not be null" ) );
            return;
        }

        try {
            TimeSeriesPaginationRequest<Observation> paginationRequest = buildTimeSeriesRequest(request);

            executeGetAndResumeTimeSeriesPaginationResponse(
                    response,
                    uriInfo.getRequestUri(),
                    () -> observationService.getObservations( paginationRequest, request.getFilterId() ),
                    ObservationsResourceEndpointImpl::mapTimeSeriesPaginationResponseToObservationCollection
            );
        } catch ( Exception e ) {
            resumeWithThrowable( response, e );
        }
    }

 	@POST
	@Path("/filters")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @Override
    public void postObservationMessageFilter(
    		ObservationFilter filter,    		
    		@DefaultValue(DEFAULT_RESULT_TYPE) @QueryParam(QUERY_PARAM_RESULT_TYPE) ResultType result,
    		@Suspended AsyncResponse asyncResponse, @Context UriInfo uriInfo) {
 		
 		try {
 			// These assertions run inside the try, so a null filter or uriInfo ends the request
 			// through resumeWithThrowable rather than propagating from the handler.
 			Assert.notNull(filter, "Observation filter is null.");
 			Assert.notNull(uriInfo, "URI info is null.");
 	        // The service method reference creates the filter; the result type and request URI
 	        // builder are passed with it to the generic post helper.
 	        executePostAndResume(asyncResponse, observationService::createObservationFilter, filter, result, uriInfo.getRequestUriBuilder());
 		} catch( Exception e ) {
 			resumeWithThrowable(asyncResponse, e);
 		}        
    }
    
    /**
     * Validates the observation, posts it on the configured schedulers, converts the outcome into
     * a status, id and entity, and resumes the response; synchronous exceptions from validation or
     * from starting the chain are caught and resumed the same way as asynchronous errors.
     */
    private void executePostObservationAndResume(AsyncResponse asyncResponse, Observation observation, UriBuilder urlBuilder) {
    	try {
    		validatePostedEntity(observation, false);
    		
            // Duplicate exceptions stay on the success path: a matching duplicate resumes with 200
            // and the existing id, and a conflicting one resumes with the status toResponse gives
            // plus the existing id, from which the Location is built.
            observationService.postOneObservation(observation)
            					.compose(applySchedulersToSingle())
            					// A failed post with no stored resource to point at answers with the status
            					// its error maps to, as the batch item does.
            					.flatMap(result -> result.getThrowable()
            							.filter(t -> !(t instanceof MatchingDataDuplicationException || t instanceof ConflictingDataDuplicationException))
            							.map(t -> Single.<PostObservationResult>error(t)).orElse(Single.just(result)))
            					.map(this::mapPostObservationResultToObservationAndResponse)
            					.subscribe(
            							(observationAndResponse) -> resumeWithStatusAndLocationAndEntity(asyncResponse, observationAndResponse.response.getStatusCode(), observationAndResponse.response.getId(), observationAndResponse.observation, urlBuilder),
            							(throwable) -> resumeWithThrowable(asyncResponse, throwable)
            						);
    	} catch( Exception e ) {
    		resumeWithThrowable(asyncResponse, e);
    	}
    }
    
    /**
     * Maps each result to its own response, so an item whose result carries an error becomes an
     * entry in the batch rather than failing it; reduce gathers the entries into one collection
     * resumed with OK. An empty result stream yields the seed, an empty collection. An error
     * signalled by the Observable itself, or thrown while validating or subscribing, fails the
     * whole request.
     */
    private void executePostObservationsAndResume(ObservationCollection observations, AsyncResponse asyncResponse) {
    	try {
    		validateEntity(observations);
    		
    		observationService.postObservations(observations)
    						  .compose(applySchedulersToObservable())
    						  .map(this::mapPostObservationResultToResponse)
    						  .reduce(new PostObservationResponseCollection(), (responses, response) -> {responses.add(response); return responses;})
    						  .subscribe(
    								  (responses) -> resumeWithResourceOk(asyncResponse, responses),
    								  (throwable) -> resumeWithThrowable(asyncResponse, throwable)
    								);
    	} catch( Exception e ) {
    		resumeWithThrowable(asyncResponse, e);
    	}
    }

	/**
	 * Keeps the posted observation together with its response so that the
	 * observation can be returned as the entity.
	 */
	private ObservationAndResponse mapPostObservationResultToObservationAndResponse(PostObservationResult result) {
		return new ObservationAndResponse(result.getObservation(), mapPostObservationResultToResponse(result));
	}
 	
 	/**
 	 * Chooses among three outcomes. No throwable means 201 with the posted observation's id and a
 	 * counter increment. MatchingDataDuplicationException means 200 with the existing
 	 * observation's id, source id and observed values. Any other error takes its status and reason
 	 * phrase from toResponse and keeps the posted source id and observed value, with an id only
 	 * for ConflictingDataDuplicationException.
 	 */
 	private PostObservationResponse mapPostObservationResultToResponse(PostObservationResult result) {
 		Observation observation = result.getObservation();
 		Optional<Throwable> optionalThrowable = result.getThrowable();
 		
 		PostObservationResponseBuilder builder;
 		
 		if( optionalThrowable.isPresent() ) {
 			Throwable throwable = optionalThrowable.get();
 			if( throwable instanceof MatchingDataDuplicationException ) {
 				MatchingDataDuplicationException exception = (MatchingDataDuplicationException)throwable;
 				// The cast requires the duplicate's existing resource to be an Observation.
 				Observation existingObservation = (Observation) exception.getExistingResource();
 				builder = new PostObservationResponseBuilder()
	 							.id(existingObservation.getId())
	 							.sourceId(existingObservation.getSourceId())
	 							.observed(existingObservation.getObserved())
	 							.statusCode(Response.Status.OK.getStatusCode())
	 							.message("Observation existed already.");
 			} else {
 				Response response = toResponse(throwable);
 				builder = new PostObservationResponseBuilder()
	 							.sourceId(observation.getSourceId())
	 							.observed(observation.getObserved())
	 							.statusCode(response.getStatus())
	 							.message(response.getStatusInfo().getReasonPhrase());
 				if( throwable instanceof ConflictingDataDuplicationException) {
 					ConflictingDataDuplicationException exception = (ConflictingDataDuplicationException)throwable;
 					// Pointing at the stored entry lets the client find the observation it
 					// collided with; other errors leave the id unset.
 					builder.id(exception.getExistingResource().getId());
 				}
 			}
 		} else {
 			// Only this branch counts, so duplicates and failures are not added to the created
 			// total; both the single and the batch posts pass through here.
 			builder = new PostObservationResponseBuilder()
 							.id(observation.getId())
 							.sourceId(observation.getSourceId())
 							.observed(observation.getObserved())
 							.statusCode(Response.Status.CREATED.getStatusCode())
 							.message(Response.Status.CREATED.getReasonPhrase());

			// Increment the global count of created observations.
			metrics.incrementObservationsCreated();
 		}
 		
 		return builder.build();
 	}
 	
 	/**
 	 * Wraps the list from the latest-in-window query as the response entity.
 	 */
 	private static ObservationCollection mapListOfObservationsToObservationCollection(List<Observation> observations) {
 		return new ObservationCollection(observations);
 	}
	
	/**
	 * Only the page's items are put into the entity; the other fields of the pagination response
	 * are not copied here.
	 */
	private static ObservationCollection mapTimeSeriesPaginationResponseToObservationCollection(TimeSeriesPaginationResponse<Observation> paginationResponse ) {
		return new ObservationCollection( paginationResponse.getItems() );
	}

	/**
	 * Builds a filter that carries nothing but source-id criteria; callers here pass one id.
	 */
	private ObservationFilter getSimpleObservationFilter( String... sourceIds ) {
		ObservationQueryCriteria queryCriteria =
				new ObservationQueryCriteriaBuilder()
					.addSourceIds( sourceIds )
					.build();

		return new ObservationFilterBuilder()
				.queryCriteria( queryCriteria )
				.build();
	}

	private TimeSeriesPaginationRequest<Observation> buildTimeSeriesRequest(ObservationsTimeSeriesWebRequest request ) {
		// The configured default page limit, 200 unless changed, is handed to getLimit as the
		// fallback for the request's limit.
		int limit = request.getLimit( observationsResourceEndpointConfiguration.getDefaultPageLimit() );
		return request.paginationRequest( limit );
	}

	/**
	 * Pairs the posted observation with its response so the subscriber can read the status and id
	 * from one and send the other as the entity.
	 */
	static class ObservationAndResponse {

		final Observation observation;
		final PostObservationResponse response;

		public ObservationAndResponse( @Nonnull Observation observation, @Nonnull PostObservationResponse response ) {
			this.observation = observation;
			this.response = response;
		}

		/**
		 * Equality and hashing are by value over both fields.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			ObservationAndResponse that = (ObservationAndResponse) o;
			return Objects.equals(observation, that.observation) &&
					Objects.equals(response, that.response);
		}

		@Override
		public int hashCode() {
			return Objects.hash(observation, response);
		}

		@Override
		public String toString() {
			return "ObservationAndResponse{" +
					"observation=" + observation +
					", response=" + response +
					'}';
		}
	}
}
