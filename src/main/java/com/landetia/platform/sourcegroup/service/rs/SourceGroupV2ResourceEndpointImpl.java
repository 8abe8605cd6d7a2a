/*
 * Exposes the v2 source group REST resource: a JSON PUT that creates or updates a root group, GET
 * routes for one group, a namespace page and a version history, and a sub-resource for event
 * queues. Each handler takes a suspended AsyncResponse, reads query values through
 * SourceGroupWebRequest, picks the matching SourceGroupV2Service call and hands it to helpers
 * inherited from AbstractSourceGroupResourceEndpoint. Exceptions raised while choosing or starting
 * the call are caught and passed with the same response to resumeWithThrowable instead of
 * propagating to the container.
 */
package com.landetia.platform.sourcegroup.service.rs;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.m2m.api.PollableEventTransport;
import com.landetia.platform.m2m.service.rs.PluggableHttpEventQueueEndpoint;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.SourceGroupV2Criteria;
import com.landetia.platform.sourcegroup.service.api.SourceGroupV2Service;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupEvent;

import java.time.Instant;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

/** Implementation of the source group v2 resource endpoint */
@Singleton
@Path("v2")
public class SourceGroupV2ResourceEndpointImpl extends AbstractSourceGroupResourceEndpoint
        implements SourceGroupV2ResourceEndpoint {

    /**
     * Service that every handler delegates to; the handlers only choose which of its query methods
     * to call.
     */
    private final SourceGroupV2Service sourceGroupV2Service;
    /**
     * Built once in the constructor and returned by eventEndpoint(), so all event queue requests
     * to this singleton share one instance and one transport.
     */
    private final PluggableHttpEventQueueEndpoint<NamespaceQuery, SourceGroupEvent> eventEndpoint;

    @Inject
    public SourceGroupV2ResourceEndpointImpl(
            SourceGroupV2Service sourceGroupService,
            @Named("vsp-sourceGroupV2EventContext")
                    PollableEventTransport<NamespaceQuery, SourceGroupEvent> eventTransport,
            SourceGroupsResourceEndpointConfiguration
                    sourceGroupsResourceEndpointConfiguration) {

        sourceGroupV2Service = sourceGroupService;
        eventEndpoint =
                new PluggableHttpEventQueueEndpoint<>(NamespaceQuery.decoder(), eventTransport);
        // serviceSchedulers is declared in the parent class; it is the only value this constructor
        // reads from the configuration.
        serviceSchedulers = sourceGroupsResourceEndpointConfiguration.getServiceSchedulers();
    }

    @Override
    @PUT
    @Path("/sourcegroups/{namespace}/{id}")
    @Consumes(APPLICATION_JSON)
    @Produces(APPLICATION_JSON)
    public void createOrUpdateSourceGroup(
            @PathParam("namespace") String namespace,
            @PathParam("id") String id,
            RootGroup rootGroup,
            @Suspended AsyncResponse response,
            @Context UriInfo uriInfo) {

        try {
            // The service method is passed as a reference rather than invoked here, so the call
            // itself happens inside executePutAndResume with the namespace, id and body given
            // after it.
            executePutAndResume(
                    response,
                    sourceGroupV2Service::createOrUpdateSourceGroup,
                    namespace,
                    id,
                    rootGroup);

        } catch (Exception ex) {
            resumeWithThrowable(response, ex);
        }
    }

    @Override
    @GET
    @Path("/sourcegroups/{namespace}/{id}")
    @Produces(APPLICATION_JSON)
    public void getSourceGroup(
            @PathParam("namespace") String namespace,
            @PathParam("id") String id,
            @BeanParam SourceGroupWebRequest sourceGroupWebRequest,
            @Suspended AsyncResponse response,
            @Context UriInfo uriInfo) {

        try {
            final Instant at = sourceGroupWebRequest.getAt();
            final Instant before = sourceGroupWebRequest.getBefore();

            // at and before are mutually exclusive; the exception thrown here is caught below and
            // reported through resumeWithThrowable like any other failure.
            if (at != null && before != null) {
                throw new IllegalArgumentException("Both at and before parameters specified.");
            }

            // at takes the first branch, before the second, and with neither the current group is
            // fetched; each lookup is wrapped in a supplier so it runs inside
            // executeGetAndResumeSingle.
            if (at != null) {
                executeGetAndResumeSingle(
                        response, () -> sourceGroupV2Service.getSourceGroupAt(namespace, id, at));
            } else if (before != null) {
                executeGetAndResumeSingle(
                        response,
                        () -> sourceGroupV2Service.getSourceGroupBefore(namespace, id, before));
            } else {
                executeGetAndResumeSingle(
                        response, () -> sourceGroupV2Service.getSourceGroup(namespace, id));
            }
        } catch (Exception ex) {
            resumeWithThrowable(response, ex);
        }
    }

    @Override
    @GET
    @Path("/sourcegroups/{namespace}")
    @Produces(APPLICATION_JSON)
    public void getSourceGroups(
            @PathParam("namespace") String namespace,
            @BeanParam SourceGroupWebRequest request,
            @Suspended AsyncResponse response,
            @Context UriInfo uriInfo) {
        try {

            // Only at is consulted for pages; a before parameter on this route is parsed into the
            // request but has no effect.
            final Instant at = request.getAt();
            CursorPaginationRequest<RootGroup> paginationRequest =
                    request.paginationRequest(DEFAULT_PAGE_LIMIT);
            final SourceGroupV2Criteria criteria = SourceGroupV2Criteria.forNamespace(namespace);

            if (at != null) {

                // The service query is evaluated here, in this method, before its result reaches
                // the page helper, unlike the single-group route, which passes a supplier.
                getSourceGroupPageAt(
                        response,
                        uriInfo,
                        sourceGroupV2Service.getSourceGroupPageAt(
                                paginationRequest, criteria, at));
            } else {

                getSourceGroupPage(
                        response,
                        uriInfo,
                        sourceGroupV2Service.getSourceGroupPage(paginationRequest, criteria));
            }
        } catch (Exception ex) {
            resumeWithThrowable(response, ex);
        }
    }

    @Override
    @GET
    @Path("/sourcegroups/{namespace}/{id}/versions")
    @Produces(APPLICATION_JSON)
    public void getSourceGroupVersions(
            @PathParam("namespace") String namespace,
            @PathParam("id") String id,
            @BeanParam SourceGroupWebRequest request,
            @Suspended AsyncResponse response,
            @Context UriInfo uriInfo) {
        try {
            // Missing bounds widen to an open range: with neither start nor end the history runs
            // from the epoch to the far-future instant below, and with only start given the range
            // runs from that start to the far future.
            Instant distantPastInstant = Instant.EPOCH;
            Instant distantFutureInstant = Instant.parse("9999-12-31T23:59:59.999Z");

            Instant start = request.getStart() == null ? distantPastInstant : request.getStart();
            Instant end = request.getEnd() == null ? distantFutureInstant : request.getEnd();
            CursorPaginationRequest<RootGroup> paginationRequest =
                    request.paginationRequest(DEFAULT_PAGE_LIMIT);
            // A version page is resumed by the same getSourceGroupPage helper that serves a plain
            // namespace listing.
            getSourceGroupPage(
                    response,
                    uriInfo,
                    sourceGroupV2Service.getSourceGroupPageVersionsBetween(
                            paginationRequest, namespace, id, start, end));
        } catch (Exception ex) {
            resumeWithThrowable(response, ex);
        }
    }

    @Path("/sourcegroups/eventqueues")
    public PluggableHttpEventQueueEndpoint<NamespaceQuery, SourceGroupEvent> eventEndpoint() {
        return eventEndpoint;
    }
}
