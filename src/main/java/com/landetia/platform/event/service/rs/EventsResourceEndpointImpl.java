/*
 * Exposes the event service over REST under v1/events: each handler logs entry and exit, calls the
 * injected EventService, and wraps the result in a JAX-RS Response. A null result from the service
 * becomes 404, and any exception goes through the inherited toResponse. List handlers copy service
 * pages into collection builders and let the pagination response create the response builder from
 * the request URI. The expand helpers swap nested trigger, channel and custom data for links built
 * from uriInfo unless the request names them for expansion.
 */
package com.landetia.platform.event.service.rs;

import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequest;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequestBuilder;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.event.data.EventQueryFilter;
import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.ChannelDataCollectionBuilder;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.DtoEventBuilder;
import com.landetia.platform.event.service.api.EventCollectionBuilder;
import com.landetia.platform.event.service.api.EventService;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.Filter;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.event.service.api.SubscriptionBuilder;
import com.landetia.platform.event.service.api.SubscriptionCollectionBuilder;
import com.landetia.platform.event.service.api.TriggerData;
import com.landetia.platform.event.service.api.TriggerDataCollectionBuilder;
import com.landetia.platform.exception.ServiceException;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.AbstractResourceEndpoint;
import com.landetia.platform.rs.ExpandableWebRequest;
import com.landetia.platform.rs.OffsetPaginationWebRequest;
import com.landetia.platform.rs.Responses;

import java.net.URI;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * @class EventsResourceEndpointImpl
 *
 * @brief Defines operations for accessing the event service over REST API.
 *
 */
@Singleton
@Path(EventsResourceEndpointImpl.RESOURCE_ENDPOINT)
public class EventsResourceEndpointImpl extends AbstractResourceEndpoint
        implements EventsResourceEndpoint {

    /**
     * Handlers log "name() +" on entry and "name() -" with the HTTP status on exit, so a missing
     * exit line points to an early return or an uncaught error.
     */
    private static final Logger logger =
            LoggerFactory.getLogger(EventsResourceEndpointImpl.class);

    /**
     * Messages for SOURCE_NULL service exceptions, returned when a POST arrives without a body.
     */
    private static final String ERROR_EVENT_IS_NULL =
            "Event should not be null.";
    private static final String ERROR_SUBSCRIPTION_IS_NULL =
            "Subscription should not be null.";

    /**
     * Injected by the JAX-RS runtime and read during request handling to build Location headers
     * and the links that the expand helpers put in place of nested data.
     */
    @Context
    private UriInfo uriInfo;

    /**
     * Every data operation is delegated to this service; the endpoint only translates its results
     * and failures into HTTP responses.
     */
    private final EventService eventService;

    /**
     * Constructs new instance with injected dependencies.
     *
     * @param[in] eventService Event Service.
     *
     * @param eventsResourceEndpointConfiguration The endpoint configuration.
     */
    @Inject
    public EventsResourceEndpointImpl(final EventService eventService,
            final EventsResourceEndpointConfiguration eventsResourceEndpointConfiguration) {
        // Both dependencies come from injection; the schedulers are taken from the configuration
        // and stored in the serviceSchedulers field that this class inherits from
        // AbstractResourceEndpoint.
        this.eventService = eventService;
        serviceSchedulers = eventsResourceEndpointConfiguration.getServiceSchedulers();
    }

    /**
     * @fn public Response getEvent()
     *
     * @brief Retrieves a single event from event service.
     *
     * @returns http response containing single
     *          event, or not found.
     */
    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    @Path(METHOD_GET_EVENT)
    public Response getEvent(@PathParam("id") final String id) {
        // Returns 200 with the event, 404 with no body when the service returns null, or the
        // mapped error when the service throws.
        logger.trace("getEvent() +");
        Response response = null;
        try {
            DtoEvent event = eventService.getEvent(id);
            if (event == null) {
                response = Response.status(Response.Status.NOT_FOUND)
                        .build();
            } else {
                response = Response.ok(event).build();
            }
        }
        catch (final Exception e) {
            // Every exception is caught and mapped, so response is always set before the exit
            // trace reads its status.
            response = toResponse(e);
        }
        logger.trace("getEvent() -, status: {}", response.getStatus());
        return response;
    }

    /**
     * @fn public Response getEvents()
     *
     * @brief Queries events with the paging and filter parameters of the
     *        request, sets related response headers, and returns HTTP response.
     *
     * @returns http response containing registered
     *       event entities
     */
    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    public Response getEvents(@BeanParam EventsWebRequest request) {
        logger.trace("getEvents() +");
        Response response = null;
        try {
            // Rebuilds the web request's paging, with the base class DEFAULT_PAGE_LIMIT handed in,
            // as a SliceOffsetPaginationRequest, which is the type the service's event query
            // takes.
            SliceOffsetPaginationRequest<DtoEvent> paginationRequest =
                    new SliceOffsetPaginationRequestBuilder()
                    .from(request.paginationRequest(DEFAULT_PAGE_LIMIT))
                    .build();
            // The filter carries the request's time interval, event type, sources and severity.
            EventQueryFilter filter = request.eventQueryFilter();
            SliceOffsetPaginationResponse<DtoEvent> paginationResponse =
                    eventService.getEvents(paginationRequest, filter);
            EventCollectionBuilder builder =
                    Events.eventCollectionBuilder();
            // Each event is passed through expand, so trigger and custom data are sent as links
            // unless the client asked for them inline.
            for (DtoEvent event : paginationResponse) {
                builder.event(expand(event, request));
            }
            // The full request URI, query string included, is given to the pagination response,
            // which creates the response builder; the collection entity is attached afterwards.
            URI baseUri = uriInfo.getRequestUri();
            Response.ResponseBuilder responseBuilder =
                    paginationResponse.createWebServiceResponseBuilder(baseUri);
            response = responseBuilder.entity(builder.build())
                    .build();
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("getEvents() -, status: {}", response.getStatus());
        return response;
    }

    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    @Path(METHOD_GET_CUSTOM_DATA)
    public Response getCustomData(@PathParam("id") String eventId) {
        logger.trace("getCustomData() +");
        Response response = null;
        try {
            // Loads the whole event and returns only its custom data, so a missing event gives 404
            // just as in getEvent.
            DtoEvent event = eventService.getEvent(eventId);
            if (event == null) {
                response = Response.status(Response.Status.NOT_FOUND)
                        .build();
            } else {
                response = Response.ok(event.getCustomData()).build();
            }
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("getCustomData() -, status: {}", response.getStatus());
        return response;
    }

    /**
     * @fn public Response postEvent()
     *
     * @brief Posts the event to the event service.
     *
     * @param[in] event The event to post.
     *
     * @returns http response containing status of the
     *          request.
     */
    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @POST
    public Response postEvent(final DtoEvent event) {
        logger.trace("postEvent() +");
        Response response = null;
        // A missing body is rejected before the service is called, and the response comes from a
        // SOURCE_NULL ServiceException; this early return skips the exit trace.
        if (event == null) {
            ServiceException serviceException =
                    new ServiceException(ServiceExceptionCode.SOURCE_NULL,
                            ERROR_EVENT_IS_NULL);
            return Responses.createResponseBuilderFromStatusAndMessage(
                    serviceException).build();
        }
        try {
            DtoEvent ret = eventService.postEvent(event);
            // The Location header uses the id on the event the service returns, so an id assigned
            // by the service shows up as base/v1/events/{id} with a 201 status and the stored
            // event as body.
            URI uri = uriInfo.getBaseUriBuilder()
                             .path(RESOURCE_ENDPOINT)
                             .path(ret.getId())
                             .build();
            response = Response.created(uri)
                    .entity(ret)
                    .type(MediaType.APPLICATION_JSON_TYPE)
                    .build();
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("postEvent() -, status: {}", response.getStatus());
        return response;
    }

    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @POST
    @Path(METHOD_SUBSCRIBE_EVENTS)
    public Response subscribeEvents(final Subscription subscription) {
        logger.trace("subscribeEvents() +");
        Response response = null;
        // Same null-body guard as postEvent, with the subscription message.
        if (subscription == null) {
            ServiceException serviceException =
                    new ServiceException(ServiceExceptionCode.SOURCE_NULL,
                            ERROR_SUBSCRIPTION_IS_NULL);
            return Responses.createResponseBuilderFromStatusAndMessage(
                    serviceException).build();
        }
        try {
            Subscription addedSubscription = eventService.subscribeEvent(subscription);
            // Location is base/v1/events/subscriptions/{id}, built from the id of the subscription
            // the service returns, which is the path getSubscription and unsubscribeEvents serve.
            URI uri = uriInfo.getBaseUriBuilder()
                    .path(RESOURCE_ENDPOINT)
                    .path(METHOD_SUBSCRIBE_EVENTS)
                    .path(addedSubscription.getId())
                    .build();
            response = Response.created(uri)
                    .entity(addedSubscription)
                    .type(MediaType.APPLICATION_JSON_TYPE)
                    .build();
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("subscribeEvent() -, status: {}", response.getStatus());
        return response;
    }

    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @DELETE
    @Path(METHOD_UNSUBSCRIBE_EVENTS)
    public Response unsubscribeEvents(@PathParam("id") String subscriptionId) {
        logger.trace("unsubscribeEvents() +");
        Response response = null;
        try {
            // The service reports whether a subscription was removed: true gives 204 No Content
            // and false gives 404.
            boolean ret = eventService.unsubscribeEvent(subscriptionId);
            if (ret) {
                response = Response.noContent()
                        .build();
            } else {
                response = Response.status(Response.Status.NOT_FOUND)
                        .build();
            }
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("unsubscribeEvent() -, status: {}", response.getStatus());
        return response;
    }

    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    @Path(METHOD_GET_SUBSCRIPTION)
    public Response getSubscription(@PathParam("id") String subscriptionId) {
        logger.trace("getSubscription() +");
        Response response = null;
        try {
            // A null subscription from the service gives 404; otherwise it is returned as it is,
            // without the link expansion used for lists.
            Subscription subscription = eventService.getSubscription(subscriptionId);
            if (subscription == null) {
                response = Response.status(Response.Status.NOT_FOUND)
                        .build();
            } else {
                response = Response.ok(subscription)
                        .build();
            }
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("getSubscription() -, status: {}", response.getStatus());
        return response;
    }

    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    @Path(METHOD_GET_SUBSCRIPTIONS)
    public Response getSubscriptions(@BeanParam OffsetPaginationWebRequest request) {
        logger.trace("getSubscriptions() +");
        Response response = null;
        try {
            // The web request's own pagination request goes straight to the service, with no slice
            // conversion as in getEvents, and each subscription is then expanded.
            OffsetPaginationResponse<Subscription> paginationResponse =
                    eventService.getSubscriptions(request.paginationRequest(DEFAULT_PAGE_LIMIT));
            SubscriptionCollectionBuilder builder =
                    Events.subscriptionCollectionBuilder();
            for (Subscription subscription : paginationResponse) {
                builder.subscription(expand(subscription, request));
            }
            URI baseUri = uriInfo.getRequestUri();
            Response.ResponseBuilder responseBuilder =
                    paginationResponse.createWebServiceResponseBuilder(baseUri);
            response = responseBuilder.entity(builder.build())
                    .build();
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("getSubscriptions() -, status: {}", response.getStatus());
        return response;
    }

    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    @Path(METHOD_GET_TRIGGER)
    public Response getTriggerData(@PathParam("id") String triggerId) {
        logger.trace("getTriggerData() +");
        Response response = null;
        try {
            TriggerData trigger = eventService.getTriggerData(triggerId);
            if (trigger == null) {
                response = Response.status(Response.Status.NOT_FOUND)
                        .build();
            } else {
                response = Response.ok(trigger)
                        .build();
            }
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("getTriggerData() -, status: {}", response.getStatus());
        return response;
    }

    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    @Path(METHOD_GET_TRIGGERS)
    public Response getTriggerData(@BeanParam OffsetPaginationWebRequest request) {
        logger.trace("getTriggerData() +");
        Response response = null;
        try {
            // Triggers are added as they are; no link expansion applies to them.
            OffsetPaginationResponse<TriggerData> paginationResponse =
                    eventService.getTriggerData(request.paginationRequest(DEFAULT_PAGE_LIMIT));
            TriggerDataCollectionBuilder builder =
                    Events.triggerDataCollectionBuilder();
            for (TriggerData trigger : paginationResponse) {
                builder.trigger(trigger);
            }
            URI baseUri = uriInfo.getRequestUri();
            Response.ResponseBuilder responseBuilder =
                    paginationResponse.createWebServiceResponseBuilder(baseUri);
            response = responseBuilder.entity(builder.build())
                    .build();
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("getTriggerData() -, status: {}", response.getStatus());
        return response;
    }

    @Override
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    @Path(METHOD_GET_CHANNELS)
    public Response getChannelData() {
        logger.trace("getChannelData() +");
        Response response = null;
        try {
            // Channels are not paginated; the whole list is returned and X-Total-Count is set to
            // its size, so three channels give the header value 3. A null list would throw inside
            // the try and be mapped by toResponse.
            List<ChannelData> channelData = eventService.getChannelData();
            ChannelDataCollectionBuilder builder =
                    Events.channelDataCollectionBuilder();
            for (ChannelData channel : channelData) {
                builder.channel(channel);
            }
            Response.ResponseBuilder responseBuilder = Response.ok(builder.build())
                    .header("X-Total-Count", (long)channelData.size());
            response = responseBuilder.build();
        }
        catch (final Exception e) {
            response = toResponse(e);
        }
        logger.trace("getChannelData() -, status: {}", response.getStatus());
        return response;
    }

    /**
     * Returns the event unchanged unless a link replaces something. When "triggerData" is not in
     * the expand list, a trigger with no href becomes a link to triggers/{id}. When "customData"
     * is not in the expand list, non-empty custom data becomes a link. One builder, created
     * lazily, is shared by both steps, so both replacements land in a single copy.
     */
    private DtoEvent expand(DtoEvent event, ExpandableWebRequest request) {
        DtoEventBuilder builder = null;
        if (!request.hasExpand("triggerData")) {
            if (event.getTrigger() != null && event.getTrigger().getHref() == null) {
                builder = Events.eventBuilder(event, null);
                DtoEvent.getEventBuilder(event);
                builder = builder.dtoEvent(event)
                        .trigger(getTriggerURI(event.getTrigger().getId()));
            }
        }
        if (!request.hasExpand("customData")) {
            // Null or empty custom data stays inline, since there is nothing to link to.
            if (event.getCustomData() != null && !event.getCustomData().asMap().isEmpty()) {
                // Reuses the builder from the trigger step so that step's replacement is kept.
                if (builder == null) {
                    builder = Events.eventBuilder(event, null);
                    builder.dtoEvent(event);
                }
                builder = builder.customData(getCustomDataURI(event.getId()));
            }
        }
        return builder != null ? builder.build() : event;
    }

    /**
     * When "channelData" is not expanded, a builder copy is made even if the subscription has no
     * channel, so a rebuilt subscription is returned. A present channel is replaced by its id plus
     * a link. When "triggerData" is not expanded, a trigger under the subscription's filter is
     * replaced by a link; a missing filter or trigger leaves that part as it was.
     */
    private Subscription expand(Subscription subscription, ExpandableWebRequest request) {
        SubscriptionBuilder builder = null;
        if (!request.hasExpand("channelData")) {
            builder = Events.subscriptionBuilder(null)
                    .subscription(subscription);
            ChannelData channel = subscription.getChannel();
            if (channel != null) {
                builder = builder.channel(channel.getId(), getChannelURI(channel.getId()));
            }
        }
        if (!request.hasExpand("triggerData")) {
            if (builder == null) {
                builder = Events.subscriptionBuilder(null)
                        .subscription(subscription);
            }
            Filter filter = subscription.getFilter();
            if (filter != null) {
                TriggerData trigger = filter.getTrigger();
                if (trigger != null) {
                    builder = builder.trigger(getTriggerURI(trigger.getId()));
                }
            }
        }
        return builder != null ? builder.build() : subscription;
    }

    /**
     * UriBuilder.path inserts slashes between segments, so id "t1" gives
     * base/v1/events/triggers/t1, which matches the single-trigger route.
     */
    private URI getTriggerURI(String id) {
        return uriInfo.getBaseUriBuilder()
                .path(RESOURCE_ENDPOINT)
                .path(METHOD_GET_TRIGGERS)
                .path(id)
                .build();
    }

    /**
     * Builds base/v1/events/channels/{id} from the application base URI, in the same way as the
     * trigger link.
     */
    private URI getChannelURI(String id) {
        return uriInfo.getBaseUriBuilder()
                .path(RESOURCE_ENDPOINT)
                .path(METHOD_GET_CHANNELS)
                .path(id)
                .build();
    }

    /**
     * Gives base/v1/events/{id}/customData, the path served by getCustomData.
     */
    private URI getCustomDataURI(String id) {
        return uriInfo.getBaseUriBuilder()
                .path(RESOURCE_ENDPOINT)
                .path(id)
                .path("customData")
                .build();
    }
}
