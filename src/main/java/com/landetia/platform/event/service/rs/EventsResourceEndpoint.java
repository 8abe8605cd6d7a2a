package com.landetia.platform.event.service.rs;

import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.rs.OffsetPaginationWebRequest;

import javax.ws.rs.core.Response;

/**
 * The REST API endpoint for event API.
 *
 */
public interface EventsResourceEndpoint {

    /**
     * Path templates below are relative to this base; each "{id}" segment is bound by the
     * implementation through a path parameter of the same name.
     */
    String RESOURCE_ENDPOINT = "v1/events";
    String METHOD_GET_EVENT = "{id}";
    /**
     * The leading slash here is the one path inconsistent with its siblings, so code building
     * links to custom data appends "customData" directly rather than reusing this constant.
     */
    String METHOD_GET_CUSTOM_DATA = "/{id}/customData";
    String METHOD_SUBSCRIBE_EVENTS = "subscriptions";
    /**
     * Unsubscribe and single-subscription lookup share one template; they are told apart only by
     * HTTP method, DELETE versus GET.
     */
    String METHOD_UNSUBSCRIBE_EVENTS = "subscriptions/{id}";
    String METHOD_GET_SUBSCRIPTION = "subscriptions/{id}";
    /**
     * Same path as subscribing; POST creates a subscription while GET lists them.
     */
    String METHOD_GET_SUBSCRIPTIONS = "subscriptions";
    String METHOD_GET_TRIGGER = "triggers/{id}";
    String METHOD_GET_TRIGGERS = "triggers";
    String METHOD_GET_CHANNELS = "channels";

    /**
     * Gets event by id
     * @param eventId id of requested event
     * @return requested Event
     */
    Response getEvent(String eventId);

    /**
     * Gets events by query parameters
     * @param request Event query
     * @return list of Event
     */
    Response getEvents(EventsWebRequest request);

    /**
     * Gets custom data of event
     * @param eventId related event
     * @return custom data
     */
    Response getCustomData(String eventId);

    /**
     * Posts new event to event pipeline to be processed
     * @param event Event to be posted
     * @return posted event
     */
    Response postEvent(final DtoEvent event);

    /**
     * Subscribe to an event and callback if event occurs
     * @param subscription subscription
     * @return same subscription
     */
    Response subscribeEvents(final Subscription subscription);

    /**
     * Unsubscribe from an event
     * @param subscriptionId of subscription
     * @return No Content
     */
    Response unsubscribeEvents(String subscriptionId);

    /**
     * Gets subscription for given id
     * @param subscriptionId subscription id
     * @return requested subscription
     */
    Response getSubscription(String subscriptionId);

    /**
     * Gets subscriptions by query parameters
     * @param request subscription query
     * @return list of subscription
     */
    Response getSubscriptions(OffsetPaginationWebRequest request);

    /**
     * Gets a trigger for given id
     * @param triggerId trigger id
     * @return requested trigger data
     */
    Response getTriggerData(String triggerId);

    /**
     * Gets triggers by query parameters
     * @param request trigger query
     * @return list of triggers
     */
    Response getTriggerData(OffsetPaginationWebRequest request);

    /**
     * Gets all channels for subscription
     * @return list of channels/webhooks
     */
    Response getChannelData();
}
