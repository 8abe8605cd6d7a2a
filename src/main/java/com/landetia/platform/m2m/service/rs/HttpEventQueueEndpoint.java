package com.landetia.platform.m2m.service.rs;

import javax.annotation.Nonnull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

/**
 * The endpoint defines the REST API for the M2M event queue (M2M poll style).
 */
public interface HttpEventQueueEndpoint {

    /**
     * Provide the base URL to pull and toggle events.
     *
     * @param response
     *            {@link AsyncResponse} to be filled with response
     * @param uriInfo
     *            UriInfo holder is always filled in resource
     * @param httpHeaders
     *            http headers filled by default locator.
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    void subscribeEvents(@Nonnull @Suspended AsyncResponse response, @Nonnull @Context UriInfo uriInfo,
            @Nonnull @Context HttpHeaders httpHeaders);

    /**
     * Provide the base URL to pull and toggle events.
     *
     * @param eventQuery
     *            the events query describing required events
     * @param response
     *            {@link AsyncResponse} to be filled with response
     * @param uriInfo
     *            UriInfo holder is always filled in resource
     * @param httpHeaders
     *            http headers filled by default locator.
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    void subscribeEvents(@Nonnull byte[] eventQuery, @Nonnull @Suspended AsyncResponse response,
            @Nonnull @Context UriInfo uriInfo, @Nonnull @Context HttpHeaders httpHeaders);

    /**
     * Poll events technical data. This operation will return queue of all
     * available events past listener was subscribed or lastly polled.
     *
     * @param response
     *            {@link AsyncResponse} to be filled with response
     * @param queueId
     *            the identifier of the queue to be used for events
     */
    @POST
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    void pollEvents(@Nonnull @Suspended AsyncResponse response, @PathParam("id") @Nonnull String queueId);

    /**
     * Get info about Queue.
     *
     * @param response
     *            {@link AsyncResponse} to be filled with response
     * @param queueId
     *            the identifier of the queue to be used for events
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    void getQueueInfo(@Nonnull @Suspended AsyncResponse response, @PathParam("id") @Nonnull String queueId);

    /**
     * Remove queue from in the container.
     *
     * @param response
     *            {@link AsyncResponse} to be filled with response
     * @param queueId
     *            the identifier of the queue to be used for events
     */
    @DELETE
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    void unsubscribeEvents(@Nonnull @Suspended AsyncResponse response, @PathParam("id") @Nonnull String queueId);
}
