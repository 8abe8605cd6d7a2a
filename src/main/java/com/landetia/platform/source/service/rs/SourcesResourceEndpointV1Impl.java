/*
 * Serves the v1 sources path as a singleton, passing POST, PUT and GET calls to the shared
 * base-class logic. The three interface operations with no v1 route (register with a path id,
 * listing by filter id, posting a filter) throw UnsupportedOperationException instead. Register
 * input keeps its system name here, and single and listed results get a default model when none is
 * set.
 */
package com.landetia.platform.source.service.rs;

import com.landetia.platform.rs.ResultType;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceFilter;
import com.landetia.platform.source.service.api.SourceService;
import com.landetia.platform.source.service.api.Sources;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Implements the {@link SourcesResourceEndpoint} using the {@link SourceService} implementation.
 */
@Singleton
@Path(SourcesResourceEndpoint.RESOURCE_ENDPOINT_PATH)
public class SourcesResourceEndpointV1Impl extends AbstractSourcesResourceEndpoint
                                           implements SourcesResourceEndpoint {

    /**
     * @param uriInfo uri information
     * @param sourceService the implementation actually managing the source registrations and CRUD
     * @param config configuration
     */
    @Inject
    public SourcesResourceEndpointV1Impl(final @Context UriInfo uriInfo, final SourceService sourceService,
        final SourcesResourceEndpointConfiguration config) {

        // The path set here becomes the Location of a created source: base URI, then "v1/sources",
        // then the new id.
        super(RESOURCE_ENDPOINT_PATH, uriInfo, sourceService, config);
    }

    @Override
    @POST
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public Response registerSource(final Source source) {
        // The base method rejects a null source or one that already has an id; a successful
        // registration answers 201 with the new Location.
        return super.registerSource(source);
    }

    @Override
    public Response registerSource(final String id, final Source source) {
        // This override has no HTTP method annotation, so v1 offers no route for it, and a direct
        // call throws.
        throw new UnsupportedOperationException("Not supported in v1.");
    }

    /**
     * This method is deprecated and kept for compatibility.
     */
    @Override
    @PUT
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    @Path(METHOD_UPDATE_SOURCE)
    public Response updateSource(@PathParam("id") final String id, final Source source) {
        // Passing true means that when registration throws IllegalStateException for an existing
        // source, the source is updated and 200 returned, instead of the 409 conflict.
        return super.registerOrUpdateSource(id, source, true);
    }

    @Override
    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    @Path(METHOD_GET_SOURCE)
    public Response getSource(@PathParam("id") final String sourceId) {
        // A blank id gives an error response; a lookup that returns null becomes a
        // NotFoundException mapped by toResponse.
        return super.getSource(sourceId);
    }

    @Override
    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getSources(@BeanParam final SourcesWebRequest sourcesWebRequest) {
        // The listing uses the pre-v3 collection builder; customData and metadata are replaced by
        // links unless the request expands them.
        return super.doGetSources(sourcesWebRequest, Sources.sourceCollectionBuilderBeforeV3());
    }

    @Override
    public Response getSources(SourcesFilterWebRequest sourcesFilterWebRequest) {
        throw new UnsupportedOperationException("Not supported in v1.");
    }

    @Override
    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    @Path(METHOD_GET_CUSTOM_DATA)
    public Response getCustomData(@PathParam("id") final String sourceId) {
        return super.getCustomData(sourceId);
    }

    @Override
    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    @Path(METHOD_GET_METADATA)
    public Response getMetadata(@PathParam("id") final String sourceId) {
        return super.getMetadata(sourceId);
    }

    @Override
    public void postSourceFilter(
            final SourceFilter sourceFilter,
            final ResultType resultType,
            final AsyncResponse asyncResponse,
            final UriInfo uriInfo) {
        throw new UnsupportedOperationException("Not supported in v1.");
    }

    @Override
    protected Source removeSystemNameFromRegister(final Source source) {
        // The source is returned unchanged, so v1 sends any system name to the service; the
        // response is still stripped of it.
        return source;
    }

    @Override
    protected Source modifySource(final Source source) {
        // A source without a model is rebuilt with model "UNKNOWN", for example in getSource and
        // listings; a source that has a model is returned as is.
        if (source != null && !source.getModel().isPresent()) {
            return Sources.sourceBuilder().source(source).model(DEFAULT_MODEL_VALUE).build();
        }
        return source;
    }
}
