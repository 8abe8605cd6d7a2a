package com.landetia.platform.event.service;

import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.service.api.DtoEvent;

/**
 * A filter which matches events which ought to be persisted and/or sent to subscribers.
 */
@Deprecated
public class EventPersistenceObserverFilter implements EventFilter<DtoEvent> {

  public boolean match(DtoEvent eventProto) {
    boolean doesMatch = eventProto != null;
    // Short-circuit is not used here, so doesHaveId and the serializability checks still run with
    // a null event; callers must not pass null.
    doesMatch &= ! EventPersistenceObserver.doesHaveId(eventProto);
    doesMatch &= (EventPersistenceObserver.isToBePersisted(eventProto)
        || EventPersistenceObserver.isToBeDispatched(eventProto));
    return doesMatch;
  }
}
