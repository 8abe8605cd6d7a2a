/*
 * Maps the event queue REST calls onto a pluggable PollableEventTransport, using a QueryDecoder to
 * turn a JSON request body into the transport's query type. Subscription requests are routed by
 * Content-Type and body length. No type with no body subscribes to all events, and a JSON body is
 * decoded and subscribed. Other combinations are rejected. Poll, describe and unsubscribe pass the
 * queue id straight to the transport. Results and exceptions are delivered by resuming the
 * suspended AsyncResponse rather than returned or thrown.
 */
package com.landetia.platform.m2m.service.rs;

import com.google.common.net.UrlEscapers;
import com.landetia.platform.m2m.api.PollableEventTransport;
import com.landetia.platform.m2m.api.QueueDescriptor;
import com.landetia.platform.m2m.api.QueuePollResult;
import com.landetia.platform.m2m.service.api.QueryDecoder;
import com.landetia.platform.rs.AbstractResourceEndpoint;

import java.net.URI;

import javax.annotation.Nonnull;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

/**
 * Configurable implementation of the {@link HttpEventQueueEndpoint} accepting
 * external engines for processing data.
 *
 * @param <Q>
 *            the type of the event queue query
 * @param <T>
 *            the type of the event queue data
 */
public class PluggableHttpEventQueueEndpoint<Q, T> extends AbstractResourceEndpoint implements HttpEventQueueEndpoint {

    /**
     * Does all the queue work; the decoder must produce the same query type Q that this transport
     * subscribes with.
     */
    @Nonnull
    private final PollableEventTransport<Q, T> transport;
    /**
     * Used only for requests with a JSON body; the subscribe-all path never calls it.
     */
    private final QueryDecoder<Q> queryDecoder;

    /**
     * Create pluggable endpoint with defined data and query providers
     *
     * @param queryDecoder
     *            the M2M event query decoder
     * @param transport
     *            the pollable event data transport
     */
    public PluggableHttpEventQueueEndpoint(QueryDecoder<Q> queryDecoder,
            @Nonnull PollableEventTransport<Q, T> transport) {
        this.queryDecoder = queryDecoder;
        this.transport = transport;
    }

    @Override
    public void subscribeEvents(@Nonnull AsyncResponse response, @Nonnull UriInfo uriInfo,
            @Nonnull HttpHeaders httpHeaders) {
        // A bodiless subscription is valid only without a Content-Type header; declaring a type
        // with nothing to decode is an argument error.
        if (httpHeaders.getMediaType() == null) {
            subscribeAllEvents(response, uriInfo);
        } else {
            resumeWithThrowable(response, new IllegalArgumentException("Without query content type must not be specified."));
        }
    }

    @Override
    public void subscribeEvents(@Nonnull byte[] eventQuery, @Nonnull AsyncResponse response,
            @Nonnull UriInfo uriInfo, @Nonnull HttpHeaders httpHeaders) {
        try {
            // There are three cases. With no Content-Type the body must be empty, and with a
            // JSON-compatible type the body is decoded. Any other type, for example text/plain, is
            // rejected with the wrong content type message.
            if (httpHeaders.getMediaType() == null) {
                handleNullContent(eventQuery, response, uriInfo, httpHeaders);
            } else if (httpHeaders.getMediaType().isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
                handleJsonContent(eventQuery, response, uriInfo);
            } else {
                String message = String.format("Wrong content type %s is specified. Should be %s instead.",
                        httpHeaders.getMediaType(), MediaType.APPLICATION_JSON);
                resumeWithThrowable(response, new IllegalArgumentException(message));
            }
        } catch (Exception e) {
            // Also catches decode and subscribe failures from handleJsonContent, which has no
            // handler of its own.
            resumeWithThrowable(response, e);
        }
    }

    @Override
    public void pollEvents(@Nonnull AsyncResponse response, @Nonnull String queueId) {
        try {
            // The transport decides what an unknown id means; whatever it throws becomes the error
            // response.
            QueuePollResult<T> result = transport.poll(queueId);
            resumeWithResource(response, result);
        } catch (Exception e) {
            resumeWithThrowable(response, e);
        }
    }

    @Override
    public void getQueueInfo(@Nonnull AsyncResponse response, @Nonnull String queueId) {
        try {
            QueueDescriptor result = transport.describe(queueId);
            resumeWithResource(response, result);
        } catch (Exception e) {
            resumeWithThrowable(response, e);
        }
    }

    @Override
    public void unsubscribeEvents(@Nonnull AsyncResponse response, @Nonnull String queueId) {
        try {
            transport.unsubscribe(queueId);
            // Unsubscribe has no resource to return, so an empty body signals success.
            resumeWithResourceOk(response, "");
        } catch (Exception e) {
            resumeWithThrowable(response, e);
        }
    }

    /**
     * Subscribe all events.
     *
     * @param response
     *            {@link AsyncResponse} to be filled with response
     * @param uriInfo
     *            UriInfo holder is always filled in resource
     */
    protected void subscribeAllEvents(@Nonnull AsyncResponse response, @Nonnull UriInfo uriInfo) {
        try {
            QueueDescriptor descriptor = transport.subscribe();
            // The new queue's location is the request URI plus the id escaped as one path segment,
            // so an id a/b becomes .../a%2Fb rather than two segments.
            URI descriptorUri = uriInfo.getRequestUriBuilder()
                    .path(UrlEscapers.urlPathSegmentEscaper().escape(descriptor.getId())).build();
            resumeWithResourceCreated(response, descriptorUri, descriptor);
        } catch (Exception e) {
            resumeWithThrowable(response, e);
        }
    }

    private void handleNullContent(@Nonnull byte[] eventQuery, @Nonnull AsyncResponse response,
            @Nonnull UriInfo uriInfo, @Nonnull HttpHeaders httpHeaders) {
        if (eventQuery.length == 0) {
            // Reusing the bodiless overload re-checks the missing media type and so reaches
            // subscribeAllEvents.
            subscribeEvents(response, uriInfo, httpHeaders);
        } else {
            resumeWithThrowable(response, new IllegalArgumentException("Without media content query must not be specified."));
        }
    }

    private void handleJsonContent(@Nonnull byte[] eventQuery, @Nonnull AsyncResponse response,
            @Nonnull UriInfo uriInfo) {
        // With JSON declared, an empty body is an error, not a fallback to subscribe-all.
        if (eventQuery.length == 0) {
            resumeWithThrowable(response, new IllegalArgumentException("Query can not be empty, if content type is specified."));
        } else {
            QueueDescriptor descriptor = transport.subscribe(queryDecoder.decode(eventQuery));
            // Builds the location the same way as subscribeAllEvents, so both subscription paths
            // return URIs of the same form.
            URI descriptorUri = uriInfo.getRequestUriBuilder()
                    .path(UrlEscapers.urlPathSegmentEscaper().escape(descriptor.getId())).build();
            resumeWithResourceCreated(response, descriptorUri, descriptor);
        }
    }
}
