/*
 * Serves the v2/sources REST resource by handing each HTTP method to the shared base endpoint,
 * passing "v2/sources" as the base path. POST registers a new source, PUT on /{id} updates one,
 * GET reads a single source, its custom data, its metadata or a paged list, and the list filters
 * on the system name carried by SourcesWebRequest. Interface methods that v2 does not serve throw
 * UnsupportedOperationException. The base class hooks leave sources unchanged, except
 * modifySource, which fills in a missing model.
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

@Singleton
@Path("v2/sources")
public class SourcesResourceEndpointV2Impl extends AbstractSourcesResourceEndpoint implements SourcesResourceEndpoint {

    /**
     * Create a source management interface implementation instance
     *
     * @param uriInfo
     *            JAX-RS UriInfo object for REST request. Provided by Jersey.
     */
    @Inject
    public SourcesResourceEndpointV2Impl(
            @Context final UriInfo uriInfo,
            final SourceService sourceService,
            final SourcesResourceEndpointConfiguration rsConfig) {
        // The first argument is the same string as the class @Path, so the base class builds its
        // paths for this version.
        super("v2/sources", uriInfo, sourceService, rsConfig);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response registerSource(final Source source) {
        return super.registerSource(source);
    }

    @Override
    public Response registerSource(final String id, final Source source) {
        throw new UnsupportedOperationException("Not supported in v2.");
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id}")
    @Override
    public Response updateSource(@PathParam("id") final String id, final Source source) {
        // The true flag is the only thing that sets this apart from the v3 PUT, which calls the
        // same base method with false, so the flag decides whether PUT acts as an update or as a
        // registration under a given id.
        return super.registerOrUpdateSource(id, source, true);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id}")
    @Override
    public Response getSource(@PathParam("id") final String sourceId) {
        return super.getSource(sourceId);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response getSources(@BeanParam final SourcesWebRequest request) {
        // The v2 list uses SourcesWebRequest and the collection builder for versions before v3, so
        // its response shape differs from the v3 list.
        return super.doGetSources(request, Sources.sourceCollectionBuilderBeforeV3());
    }

    @Override
    public Response getSources(final SourcesFilterWebRequest request) {
        throw new UnsupportedOperationException("Not supported in v2.");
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

    @Override
    public void postSourceFilter(final SourceFilter sourceFilter,
                                 final ResultType resultType,
                                 final AsyncResponse asyncResponse,
                                 final UriInfo uriInfo) {
        throw new UnsupportedOperationException("Not supported in v2.");
    }

    /**
     * Returns the source as it is, so v2 responses keep the system name.
     */
    @Override
    protected Source removeSystemNameFromResponse(final Source source) {
        return source;
    }

    /**
     * Registration also passes the source through unchanged; v3 strips the system name at this
     * point.
     */
    @Override
    protected Source removeSystemNameFromRegister(final Source source) {
        return source;
    }

    @Override
    protected Source modifySource(final Source source) {
        // Null, and any source that already has a model, are returned untouched; for example, a
        // source with no model becomes a rebuilt copy with model "UNKNOWN", and all its other
        // fields are taken from the original.
        if (source == null || source.getModel().isPresent()) {
            return source;
        }

        return Sources.sourceBuilder().source(source).model("UNKNOWN").build();
    }
}
