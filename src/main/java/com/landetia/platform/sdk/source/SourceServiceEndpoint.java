/*
 * Declares the v3 sources HTTP API as a Retrofit interface, which the service builder turns into a
 * client through create. SourceServiceImpl wraps these calls, adding id caching, filter creation
 * and paging on top of them.
 */
package com.landetia.platform.sdk.source;

import com.landetia.platform.sdk.dto.Identifier;
import com.landetia.platform.sdk.extension.CustomData;
import com.landetia.platform.sdk.source.metadata.SourceMetadata;
import com.landetia.platform.sdk.source.query.SourceFilter;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.Single;

interface SourceServiceEndpoint {

    String ENDPOINT_PATH = "v3/sources";
    String ENDPOINT_PATH_ID = ENDPOINT_PATH + "/{id}";
    String ENDPOINT_PATH_METADATA = ENDPOINT_PATH_ID + "/metadata";
    String ENDPOINT_PATH_CUSTOM_DATA = ENDPOINT_PATH_ID + "/customData";
    String ENDPOINT_PATH_FILTERS = ENDPOINT_PATH + "/filters";

    @POST(ENDPOINT_PATH)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Source> registerSource(@Body Source source);

    @PUT(ENDPOINT_PATH_ID)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Source> registerSource(@Path("id") String id, @Body Source source);

    /**
     * Posts a filter and returns its identifier; SourceServiceImpl passes IDENTIFIER as resultType
     * and then uses the returned id as the filterId query parameter.
     */
    @POST(ENDPOINT_PATH_FILTERS)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Identifier> createSourceFilter(@Body SourceFilter sourceFilter, @Query("resultType") String string);

    @GET(ENDPOINT_PATH_ID)
    @Headers({"Accept: application/json"})
    Single<Source> getSource(@Path("id") String id);

    @GET(ENDPOINT_PATH_METADATA)
    @Headers({"Accept: application/json"})
    Observable<SourceMetadata> getMetaData(@Path("id") String id);

    @GET(ENDPOINT_PATH_CUSTOM_DATA)
    @Headers({"Accept: application/json"})
    Observable<CustomData> getCustomData(@Path("id") String id);

    /**
     * Fetches one page by offset and limit and yields only the parsed body list.
     */
    @GET(ENDPOINT_PATH)
    @Headers({"Accept: application/json"})
    Observable<List<Source>> getSources(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Yields the whole Response instead of just the body, so SourceServiceImpl can hand it to its
     * ResponseToPageTransformer to build a Page.
     */
    @GET(ENDPOINT_PATH)
    @Headers({"Accept: application/json"})
    Observable<Response<List<Source>>> getSources(@QueryMap Map<String, String> queryOptions);

    @GET
    @Headers({"Accept: application/json"})
    Observable<Response<List<Source>>> getSources(@Url String url);
}
