/*
 * Event-queue endpoint for v1 source groups. Both subscription overloads ignore any query body and
 * headers and subscribe the caller to all events of the transport, so the decoder passed in is not
 * consulted on these paths.
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.landetia.platform.m2m.api.PollableEventTransport;
import com.landetia.platform.m2m.service.api.QueryDecoder;
import com.landetia.platform.m2m.service.rs.PluggableHttpEventQueueEndpoint;

import javax.annotation.Nonnull;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

public class PluggableSourceGroupV1HttpEventQueueEndpoint<Q, T>
    extends PluggableHttpEventQueueEndpoint<Q, T> {
  public PluggableSourceGroupV1HttpEventQueueEndpoint(QueryDecoder<Q> queryDecoder,
      @Nonnull PollableEventTransport<Q, T> transport) {
    super(queryDecoder, transport);
  }

  /**
   * With no query body, the request goes straight to a subscription for every event.
   */
  public void subscribeEvents(@Nonnull AsyncResponse response,
      @Nonnull UriInfo requestUri,
      @Nonnull HttpHeaders headers) {
    subscribeAllEvents(response, requestUri);
  }

  /**
   * The query bytes are accepted but dropped, so this behaves the same as the overload without a
   * body.
   */
  public void subscribeEvents(@Nonnull byte[] query,
      @Nonnull AsyncResponse response,
      @Nonnull UriInfo requestUri,
      @Nonnull HttpHeaders headers) {
    subscribeAllEvents(response, requestUri);
  }
}
