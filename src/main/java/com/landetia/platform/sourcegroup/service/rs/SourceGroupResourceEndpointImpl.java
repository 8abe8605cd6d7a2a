/*
 * Serves the v1 source-group REST API under the "v1" path. Each handler reads path and query
 * parameters, calls SourceGroupService and passes the result to the inherited helpers, which
 * resume the suspended response. Errors thrown while building a request are resumed as failures.
 * Events are exposed through a sub-resource that subscribes every caller to all events.
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.m2m.api.PollableEventTransport;
import com.landetia.platform.m2m.service.rs.PluggableHttpEventQueueEndpoint;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.SourceGroupCriteria;
import com.landetia.platform.sourcegroup.service.api.SourceGroupCriteriaBuilder;
import com.landetia.platform.sourcegroup.service.api.SourceGroupService;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupEvent;
import com.landetia.platform.util.Assert;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

@Singleton
@Path("v1")
public class SourceGroupResourceEndpointImpl extends AbstractSourceGroupResourceEndpoint
    implements SourceGroupResourceEndpoint {
  private final SourceGroupService sourceGroupService;
  /**
   * Built once in the constructor and handed back by eventEndpoint() for every event-queue
   * request.
   */
  private final PluggableSourceGroupV1HttpEventQueueEndpoint<NoQuery, SourceGroupEvent>
      eventEndpoint;

  @Inject
  public SourceGroupResourceEndpointImpl(SourceGroupService sourceGroupService,
      @Named ("vsp-sourceGroupV1EventContext") PollableEventTransport<NoQuery, SourceGroupEvent> eventTransport,
      SourceGroupsResourceEndpointConfiguration sourceGroupsResourceEndpointConfiguration) {
    this.sourceGroupService = sourceGroupService;
    // The decoder ignores the query bytes and always yields a fresh NoQuery, so v1 subscriptions
    // carry no filter.
    this.eventEndpoint =
        new PluggableSourceGroupV1HttpEventQueueEndpoint<>(q -> new NoQuery(), eventTransport);
    // The schedulers come from the injected configuration and are stored in the inherited field
    // used by the async helpers.
    this.serviceSchedulers = sourceGroupsResourceEndpointConfiguration.getServiceSchedulers();
  }

  @PUT
  @Path("/sourcegroups/{id}")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public void createOrUpdateSourceGroup(@PathParam("id") String id, RootGroup sourceGoup,
      @Suspended AsyncResponse asyncResponse, @Context UriInfo uriInfo) {
    // This check sits outside the try, so a failure here is not passed to resumeWithThrowable.
    Assert.notNull(uriInfo, "URI info is null.");
    try {
      // For v1, the path namespace is taken from the body itself, so the namespace check in
      // executePutAndResume always passes. A null body is left to its null-entity check.
      executePutAndResume(asyncResponse, sourceGroupService::createOrUpdateSourceGroup,
          sourceGoup == null ? null : sourceGoup.getNamespace(), id, sourceGoup);
    } catch (Exception ex) {
      // Catches anything executePutAndResume itself lets escape, so the response is still resumed.
      resumeWithThrowable(asyncResponse, ex);
    }
  }

  @GET
  @Path("/sourcegroups/{id}")
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public void getSourceGroup(@PathParam("id") String sourceGroupId,
      @BeanParam SourceGroupWebRequest sourceGroupWebRequest, @Suspended AsyncResponse asyncResponse,
      @Context UriInfo uriInfo) {
    try {
      // "at" and "before" are mutually exclusive. Neither selects the current version, and both
      // together fail: for example at=T1 and before=T2 raise IllegalArgumentException, which the
      // catch below turns into an error response.
      Instant at = sourceGroupWebRequest.getAt();
      Instant before = sourceGroupWebRequest.getBefore();
      if (at != null && before != null) {
        throw new IllegalArgumentException("Both at and before parameters specified.");
      } else if (at != null) {
        executeGetAndResumeSingle(asyncResponse, () -> sourceGroupService.getSourceGroupAt(sourceGroupId, at));
      } else if (before != null) {
        executeGetAndResumeSingle(asyncResponse, () -> sourceGroupService.getSourceGroupBefore(sourceGroupId, before));
      } else {
        executeGetAndResumeSingle(asyncResponse, () -> sourceGroupService.getSourceGroup(sourceGroupId));
      }
    } catch (Exception ex) {
      // Resumes the suspended response with the error so the request does not hang.
      resumeWithThrowable(asyncResponse, ex);
    }
  }

  @GET
  @Path("/sourcegroups")
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public void getSourceGroups(@BeanParam SourceGroupWebRequest request,
      @Suspended AsyncResponse asyncResponse, @Context UriInfo uriInfo) {
    try {
      Instant at = request.getAt();
      // When the request gives no limit, the page size falls back to DEFAULT_PAGE_LIMIT.
      CursorPaginationRequest<RootGroup> paginationRequest =
          request.paginationRequest(DEFAULT_PAGE_LIMIT);
      // An empty criteria object is built, so v1 listing applies no filtering.
      SourceGroupCriteria criteria = new SourceGroupCriteriaBuilder().build();
      // Only "at" selects the point-in-time page, and any "before" value is not read here. The
      // service call runs inside the try, so errors raised while building the Single are resumed
      // as failures.
      if (at != null) {
        getSourceGroupPageAt(asyncResponse, uriInfo,
            sourceGroupService.getSourceGroupPageAt(paginationRequest, criteria, at));
      } else {
        getSourceGroupPage(asyncResponse, uriInfo,
            sourceGroupService.getSourceGroupPage(paginationRequest, criteria));
      }
    } catch (Exception ex) {
      resumeWithThrowable(asyncResponse, ex);
    }
  }

  @Path("/sourcegroups/eventqueues")
  public PluggableHttpEventQueueEndpoint<NoQuery, SourceGroupEvent> eventEndpoint() {
    return eventEndpoint;
  }
}
