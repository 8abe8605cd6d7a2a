/*
 * Serves the v3/sources REST resource on top of the shared base endpoint, passing "v3/sources" as
 * the base path. POST registers a source. PUT on /{id} registers one under the id from the path.
 * GET reads single sources, their custom data and metadata, or returns a page of sources that a
 * stored filter can narrow. POST /filters creates a filter asynchronously. The v2 update and the
 * v2 style list throw UnsupportedOperationException. Before registration the system name is
 * removed from the source.
 */
package com.landetia.platform.source.service.rs;

import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.rs.ResultType;
import com.landetia.platform.source.data.SourceQueryFilter;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.SourceFilter;
import com.landetia.platform.source.service.api.SourceService;
import com.landetia.platform.source.service.api.Sources;
import com.landetia.platform.util.StringUtils;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Singleton
@Path("v3/sources")
public class SourcesResourceEndpointV3Impl extends AbstractSourcesResourceEndpoint implements SourcesResourceEndpoint {

    /**
     * Create a source management interface implementation instance
     *
     * @param uriInfo
     *            JAX-RS UriInfo object for REST request. Provided by Jersey.
     */
    @Inject
    public SourcesResourceEndpointV3Impl(
            @Context final UriInfo uriInfo,
            final SourceService sourceService,
            final SourcesResourceEndpointConfiguration rsConfig) {
        super("v3/sources", uriInfo, sourceService, rsConfig);
    }

    @Override
    public Response updateSource(final String id, final Source source) {
        throw new UnsupportedOperationException("Not supported in v3.");
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response registerSource(final Source source) {
        return super.registerSource(source);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id}")
    @Override
    public Response registerSource(@PathParam("id") final String id, final Source source) {
        // The false flag makes PUT register under the path id; v2 passes true to the same base
        // method to update.
        return super.registerOrUpdateSource(id, source, false);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id}")
    @Override
    public Response getSource(@PathParam("id") final String sourceId) {
        return super.getSource(sourceId);
    }

    @Override
    public Response getSources(final SourcesWebRequest request) {
        throw new UnsupportedOperationException("Not supported in v3.");
    }

    @Override
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSources(@BeanParam final SourcesFilterWebRequest request) {
        // Calls this class's private doGetSources, not the base method v2 uses, so v3 listing can
        // work with filter ids.
        return doGetSources(request);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id}/customData")
    @Override
    public Response getCustomData(@PathParam("id") final String sourceId) {
        return super.getCustomData(sourceId);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id}/metadata")
    @Override
    public Response getMetadata(@PathParam("id") final String sourceId) {
        return super.getMetadata(sourceId);
    }

    @POST
    @Path("/filters")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public void postSourceFilter(final SourceFilter sourceFilter,
                                 @DefaultValue("FULL") @QueryParam("resultType") final ResultType resultType,
                                 @Suspended final AsyncResponse asyncResponse,
                                 @Context final UriInfo uriInfo) {
        // The method returns nothing; its result goes through the suspended AsyncResponse, and
        // resultType is FULL when the query parameter is missing.
        super.postSourceFilter(sourceFilter, resultType, asyncResponse, uriInfo);
    }

    @Override
    protected Source removeSystemNameFromRegister(final Source source) {
        // Unlike v2, registration in v3 sends the source through the base removeSystemName before
        // it is stored.
        return removeSystemName(source);
    }

    @Override
    public SourceQueryFilter modifyFilter(final SourceQueryFilter sourceQueryFilter) {
        return null;
    }

    /**
     * Builds a page of sources in one of two ways. With no filter id it asks the service for a
     * plain page. Otherwise it first loads the stored filter by id and then asks for a page
     * narrowed by it. Each service call waits on the request thread through toBlocking().value().
     * Any exception, including a failed filter lookup, is turned into an error Response by
     * toResponse rather than being thrown.
     */
    private Response doGetSources(final SourcesFilterWebRequest request) {
        Response response;

        try {
            final String sourceFilterId = request.getFilterId();

            // A blank filter id counts as no filter, so the plain paged query runs.
            if (StringUtils.isBlank(sourceFilterId)) {
                final OffsetPaginationResponse<Source> sources = sourceService.getSources(request.paginationRequest(DEFAULT_PAGE_LIMIT)).toBlocking().value();
                response = paginationResponseSourcesToResponse(sources, Sources.sourceCollectionBuilder(), request);
            } else {
                // The filter must be loaded before the query, because getSources takes the loaded
                // SourceFilter and not its id.
                final SourceFilter filter = sourceService.getSourceFilter(sourceFilterId).toBlocking().value();
                final OffsetPaginationResponse<Source> sources = sourceService.getSources(request.paginationRequest(DEFAULT_PAGE_LIMIT), filter).toBlocking().value();
                response = paginationResponseSourcesToResponse(sources, Sources.sourceCollectionBuilder(), request);
            }
        } catch (final Exception e) {
            response = toResponse(e);
        }

        return response;
    }

}
