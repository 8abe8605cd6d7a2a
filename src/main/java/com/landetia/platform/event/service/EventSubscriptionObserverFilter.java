/*
 * Decides whether an event reaches one subscription by comparing trigger ids.
 */
package com.landetia.platform.event.service;

import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.Subscription;

public class EventSubscriptionObserverFilter implements EventFilter<DtoEvent> {
  private final Subscription subscription;

  EventSubscriptionObserverFilter(Subscription subscription) {
    this.subscription = subscription;
  }

  public boolean match(DtoEvent event) {
    return doTriggersMatch(event);
  }

  /**
   * A subscription with no filter or no filter trigger matches every non-null event, even one with
   * no trigger; otherwise the event needs a trigger whose id is non-null and equal to the filter's
   * trigger id. A null event or subscription never matches.
   */
  private boolean doTriggersMatch(DtoEvent event) {
    boolean doesMatch = false;
    if (  event != null
          && event.getTrigger() != null
          && subscription != null
          && subscription.getFilter() != null
          && subscription.getFilter().getTrigger() != null ) {
        String eventTriggerId = event.getTrigger().getId();
        String subscriptionTriggerId = subscription.getFilter().getTrigger().getId();
        if ( eventTriggerId != null) {
          doesMatch = eventTriggerId.equals(subscriptionTriggerId);
        }
    } else if ( event != null
        && subscription != null
        && (subscription.getFilter() == null || subscription.getFilter().getTrigger() == null)) {
        doesMatch = true;
    }
    return doesMatch;
  }
}
