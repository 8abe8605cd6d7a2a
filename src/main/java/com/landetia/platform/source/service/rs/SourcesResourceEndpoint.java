package com.landetia.platform.source.service.rs;

import com.landetia.platform.rs.ResultType;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceFilter;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Used to register and retrieve sources.
 */
public interface SourcesResourceEndpoint {
    String SERVICE_NAME = "/sources";

    /**
     * Version paths have no leading slash, unlike SERVICE_NAME.
     */
    String RESOURCE_ENDPOINT_PATH = "v1/sources";
    String RESOURCE_ENDPOINT_PATH_V2 = "v2/sources";
    String RESOURCE_ENDPOINT_PATH_V3 = "v3/sources";

    // --- reference this in REST operations
    String METHOD_REGISTER_SOURCE_WITH_ID = "/{id}";

    /**
     * Register-with-id, update and get share the "/{id}" template. The HTTP method alone decides
     * which operation runs.
     */
    String METHOD_UPDATE_SOURCE = "/{id}";

    String METHOD_GET_SOURCE = "/{id}";

    String METHOD_GET_CUSTOM_DATA = "/{id}/customData";

    String METHOD_GET_METADATA = "/{id}/metadata";

    String METHOD_POST_FILTER = "/filters";

    /**
     * This query parameter falls back to DEFAULT_RESULT_TYPE when absent.
     */
    String QUERY_PARAM_RESULT_TYPE = "resultType";

    //default resultType
    String DEFAULT_RESULT_TYPE = "FULL";

    /**
     * V1 fills this value into sources that have no model before returning them.
     */
    String DEFAULT_MODEL_VALUE = "UNKNOWN";


    /**
     * Register a new source under the Registry Service.
     * 
     * <p> It is not possible to register a source with an id attached. </p>
     * 
     * <p> It is not possible to update a source using this endpoint. </p>
     * 
     * @param source A non-null source to be registered.
     * @return HTTP response with a registered source or exception details.
     */
    Response registerSource(final Source source);

    /**
     * Register a new source under the Registry Service with a defined id in the path.
     *
     * @param id A non-null source id for lookup and insertion at the database.
     * @param source A non-null source to be registered.
     * @return HTTP response with a registered source or exception details.
     */
    Response registerSource(final String id, final Source source);

    /**
     * This endpoint is deprecated - use the registerSource() instead. For compatibility reasons this method is kept
     * available.
     * 
     * Updates a source, or registers a new one if such does not exist.
     * 
     * <p> It is not possible to update a source without an id attached. </p>
     * 
     * @param id A non-null source id for lookup and insertion or update at the registry.
     * @param source A non-null source to be registered or updated.
     * @return HTTP response with a registered source or exception details.
     */
    @Deprecated
    Response updateSource(final String id, final Source source);

    /**
     * Get an existing source from the Registry Service.
     *
     * @param sourceId A non-null source id for lookup at the database.
     * @return A HTTP response with a retrieved source or exception details.
     */
    Response getSource(final String sourceId);

    /**
     * Get existing sources from the Registry Service.
     *
     * @param sourcesWebRequest A non-null SourcesWebRequest containing the query parameters.
     * @return A HTTP response with a retrieved source(s) or exception details.
     */
    @Deprecated
    Response getSources(final SourcesWebRequest sourcesWebRequest);

    /**
     * Get the list of sources for the specified filterId.
     *
     * @param sourcesFilterWebRequest A non-null SourcesFilterWebRequest containing the query parameters.
     * @return A HTTP response with a retrieved source(s) or exception details.
     */
    Response getSources(final SourcesFilterWebRequest sourcesFilterWebRequest);

    /**
     * Returns the Custom Data JSON of a registered source.
     *
     * @param sourceId A non-null source id for lookup at the database.
     * @return A HTTP response with a Custom Data json or exception details.
     */
    Response getCustomData(final String sourceId);

    /**
     * Returns the metadata json of a registered source.
     *
     * @param sourceId A non-null source id for lookup at the database.
     * @return A HTTP response with a Metadata JSON or exception details.
     */
    Response getMetadata(final String sourceId);

    /**
     * Register a new filter under the Registry Service.
     *
     * @param sourceFilter A non-null source to be registered.
     * @param resultType ResultType present in request query parameters.
     * @param asyncResponse HTTP Async Response.
     * @param uriInfo HTTP URI info.
     */
    void postSourceFilter(
            final SourceFilter sourceFilter,
            final ResultType resultType,
            final AsyncResponse asyncResponse,
            final UriInfo uriInfo);
}
