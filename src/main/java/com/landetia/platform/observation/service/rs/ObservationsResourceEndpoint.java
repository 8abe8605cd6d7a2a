package com.landetia.platform.observation.service.rs;

import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationCollection;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.SourceIdCollection;
import com.landetia.platform.rs.ResultType;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

/**
 * Paths and defaults for the observations REST resource, shared by the interface and its
 * implementation so the two stay in step.
 */
public interface ObservationsResourceEndpoint {

	String RESOURCE_ENDPOINT_VERSION = "v1";		
	String SERVICE_NAME = "/observations";   
    /**
     * Joins to "v1/observations", the same path the implementation declares on its class.
     */
    String RESOURCE_ENDPOINT_PATH = RESOURCE_ENDPOINT_VERSION + SERVICE_NAME;
    String METHOD_GET_OBSERVATION = "/{id}";
    String METHOD_POST_FILTER = "/filters";
    String QUERY_PARAM_RESULT_TYPE = "resultType";
    /**
     * Must be the name of a ResultType constant, since it is used as the default for the result
     * type query parameter.
     */
    String DEFAULT_RESULT_TYPE = "FULL";
	
	/**
	 * HTTP POST RESTful Service Endpoint that posts one observation.
	 * 
	 * <p>The response code tells what happened:</p>
	 * 
     * <table border="1">
     * 	<tr><th>Status Code</th><th>Description</th></tr>
     * 	<tr><td>201</td>
     * 	<td>The observation was successfully inserted.</td></tr>
     * 	<tr><td>200</td>
     * 	<td>The observation already existed in the system.</td></tr>
     * </table>
     * 
     * <p>Other status codes are derived from the error that occurred.</p>
     * 
     * <p>The location parameter will contain an URI to the read
     * operation corresponding to this operation.</p>
     */
	void postObservation(Observation observation, AsyncResponse asyncResponse, UriInfo uriInfo);
	
	/**
	 * HTTP POST RESTful Service Endpoint that posts one or more observations.
	 * 
	 * <p>The Response entity will have a {@link PostObservationResponseCollection} 
	 * as its entity. The {@link #postObservation(Observation, AsyncResponse, UriInfo)}
	 * return status codes are the same as in the {@link PostObservationResponse} 
	 * entities this service will return.</p>
	 */
	void postObservationCollection(ObservationCollection observations, AsyncResponse asyncResponse);
	
	/**
	 * Resumes the response with the observation that has the given id.
	 */
	void getObservation(String id, AsyncResponse asyncResponse, UriInfo uriInfo);
	
	/**
	 * Resumes the response with the newest observation of one source.
	 */
	void getLatestObservation(String sourceId, AsyncResponse asyncResponse, UriInfo uriInfo);
	
	/**
	 * Returns the latest observations of several sources within the start and end window given by
	 * the request.
	 */
	@Deprecated
	void getLatestObservationsInTimeWindow(SourceIdCollection sourceIds,
										   GetLatestInTimeWindowRequest request,
										   AsyncResponse asyncResponse, UriInfo uriInfo);
	/**
	 * Retrieve observation time series by source id
	 *
	 * @param sourceId source id of observations
	 * @param request web request that contains observation filtering parameters
	 * @param asyncResponse async response
	 * @param uriInfo request uri info
	 */
	void getObservations(String sourceId, ObservationsTimeSeriesWebRequest request,
						 AsyncResponse asyncResponse,
						 UriInfo uriInfo);

    /**
     * Retrieve observation time series
     *
     * @param request web request that contains observation filtering parameters
     * @param response async response
     * @param uriInfo request uri info
     */
    void getObservations(ObservationsTimeSeriesWebRequest request,
                         AsyncResponse response,
                         UriInfo uriInfo);

	/**
	 * Stores a filter and resumes the response according to the requested result type, with a
	 * location built from the request URI.
	 */
	void postObservationMessageFilter( ObservationFilter filter,
									   ResultType result,
									   AsyncResponse asyncResponse, UriInfo uriInfo );
	
}
