/*
 * Declares the HTTP calls to the observations API as a Retrofit interface, with paths relative to
 * the client's base URL and RxJava return types. The service implementation calls these methods.
 * The paged reads return Retrofit's Response wrapper so status and headers stay available
 * alongside the body. One overload takes an absolute URL so a following page can be fetched as
 * given.
 */
package com.landetia.platform.sdk.observation;

import com.landetia.platform.sdk.dto.Identifier;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.Single;

interface ObservationServiceEndpoint {

    final String ENDPOINT_PATH = "v1/observations";
    final String ENDPOINT_PATH_ID = "v1/observations/{id}";
    final String ENDPOINT_PATH_SOURCE = "v1/observations/source";
    final String ENDPOINT_PATH_SOURCE_ID_OBSERVATIONS = ENDPOINT_PATH_SOURCE + "/{id}";
    /**
     * Resolves to "v1/observations/source/{id}/latest", because it is built on the source path.
     */
    final String ENDPOINT_PATH_LATEST = ENDPOINT_PATH_SOURCE + "/{id}/latest";
    final String ENDPOINT_PATH_LATEST_SET_OF_SOURCES_TIME_WINDOW = "v1/observations/latest";
    final String ENDPOINT_PATH_GET_OBSERVATION_TIMESERIES = "v1/observations/get";
    final String ENDPOINT_PATH_FILTERS = "v1/observations/filters";
    final String ENDPOINT_PATH_COLLECTION = "v1/observations/collection";

    @POST(ENDPOINT_PATH)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Observation> postObservation(@Body Observation body);

    @GET(ENDPOINT_PATH_ID)
    @Headers("Accept: application/json")
    Single<Observation>  getObservation(@Path("id") String id);

    @GET(ENDPOINT_PATH_LATEST)
    @Headers("Accept: application/json")
    Observable<Observation> getLatestObservation(@Path("id") String id);

    /**
     * Source IDs travel in the JSON body, while any other parameters come from the query map.
     */
    @POST(ENDPOINT_PATH_LATEST_SET_OF_SOURCES_TIME_WINDOW)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<List<Observation>> getLatestObservationsInTimeWindow(@QueryMap Map<String, String> queryParameters,
                                                                    @Body List<String> sources);

    @GET(ENDPOINT_PATH_SOURCE_ID_OBSERVATIONS)
    @Headers("Accept: application/json")
    Observable<Response<List<Observation>>> getObservations(@Path("id") String id,
														    @QueryMap Map<String, String> queryParameters);

	@GET
	@Headers("Accept: application/json")
	Observable<Response<List<Observation>>> getObservations(@Url String nextPageUrl);

	/**
	 * POST overload that returns the same wrapped list as the GET reads, but sends the source IDs
	 * in the body.
	 */
	@POST(ENDPOINT_PATH_GET_OBSERVATION_TIMESERIES)
	@Headers({"Content-Type: application/json", "Accept: application/json"})
	Observable<Response<List<Observation>>> getObservations(@QueryMap Map<String, String> queryParameters,
															@Body List<String> sources);

    /**
     * The resultType query value selects the form of the reply; the implementation's caller sends
     * IDENTIFIER and reads back an Identifier.
     */
    @POST(ENDPOINT_PATH_FILTERS)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Single<Identifier> createObservationFilter(@Body ObservationFilter filter, @Query("resultType") String resultType);

	/**
	 * Filter-based read: the query map carries filterId plus the paging and time parameters that
	 * the implementation merges in.
	 */
	@GET(ENDPOINT_PATH)
	@Headers("Accept: application/json")
	Observable<Response<List<Observation>>> getObservations(@QueryMap Map<String, String> queryParameters);

    /**
     * Posts many observations in one request and gets back a list of per-observation responses,
     * each with its own status code and message.
     */
    @POST(ENDPOINT_PATH_COLLECTION)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<List<PostObservationResponse>> postObservationCollection(@Body ObservationCollection body);
}
