/*
 * Routes v1 source-group events by namespace. Every event whose namespace equals the one fixed at
 * construction goes to all subscribers, and any other event goes to none. Subscriptions carry no
 * query, so subscribe and unsubscribe keep no state.
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.landetia.platform.m2m.api.EventDestinationFilter;
import com.landetia.platform.m2m.api.EventDestinationFilters;
import com.landetia.platform.m2m.api.EventRouter;
import com.landetia.platform.sourcegroup.service.api.event.SourceGroupEvent;

import javax.annotation.Nonnull;

public class SourceGroupV1EventRouter implements EventRouter<NoQuery, SourceGroupEvent> {
  @Nonnull private final String exposedNamespace;
  /**
   * A single shared NoQuery serves as the default, since the query holds no data.
   */
  private static final NoQuery DEFAULT_QUERY = new NoQuery();

  public SourceGroupV1EventRouter(@Nonnull String exposedNamespace) {
    this.exposedNamespace = exposedNamespace;
  }

  /**
   * There is nothing to record per subscription, because routing depends only on the event's
   * namespace.
   */
  @Override
  public void subscribed(@Nonnull String subscriptionId, @Nonnull NoQuery query) {
  }

  public void unsubscribed(@Nonnull String subscriptionId) {}

  @Nonnull
  @Override
  public NoQuery defaultEventsQuery() {
    return DEFAULT_QUERY;
  }

  @Override
  public EventDestinationFilter routeEvent(@Nonnull SourceGroupEvent event) {
    // The comparison is made against the exposed namespace, so an event whose namespace is null
    // goes to none.
    if(exposedNamespace.equals(event.getNamespace())) {
      return EventDestinationFilters.all();
    } else {
      return EventDestinationFilters.none();
    }
  }
}
