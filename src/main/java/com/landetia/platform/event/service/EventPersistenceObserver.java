/*
 * Forwards each observed event to an EventService for posting, and supplies static tests that
 * EventPersistenceObserverFilter combines to pick events that have no id yet and are
 * DTO-serializable. Posting failures of the four caught exception types are logged at error level
 * and not rethrown, so one failing event does not stop the observer.
 */
package com.landetia.platform.event.service;

import com.landetia.platform.event.EventObserver;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.EventService;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.logging.LoggingLevel;
import com.landetia.platform.validation.ValidationFailedException;

import java.lang.invoke.MethodHandles;

/**
 * An observer implementation which takes actions to persist items in the event flow.
 */
@Deprecated
public class EventPersistenceObserver implements EventObserver<DtoEvent> {
  EventService eventService;

  private static final Logger logger =
      LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  static public boolean isToBePersisted(DtoEvent proto) {
    return DtoEvent.isDtoSerializableEvent(proto);
  }

  /**
   * Uses the same test as isToBePersisted, so the two answers always agree.
   */
  static public boolean isToBeDispatched(DtoEvent proto) {
    return DtoEvent.isDtoSerializableEvent(proto);
  }

  /**
   * Null and empty ids both count as no id; a null proto throws NullPointerException.
   */
  static public boolean doesHaveId(DtoEvent proto) {
    return (proto.getId() != null && ! proto.getId().isEmpty());
  }

  EventPersistenceObserver(EventService eventService) {
    this.eventService = eventService;
  }

  public void onEvent(DtoEvent eventProto) {
    try {
      eventService.postEvent(eventProto);
    } catch (IllegalArgumentException
        | IllegalStateException
        | ValidationFailedException
        | DataAccessException ex) {
      logger.log(LoggingLevel.ERROR, "Problem whilst posting event " + ex);
    }
  }
}
