/*
 * Wraps a single DtoEvent so that it can be passed on as a persistence event.
 */
package com.landetia.platform.internal.event;

import com.landetia.platform.event.service.api.DtoEvent;

public class PersistenceEvent {

  private final DtoEvent event;
  public PersistenceEvent(DtoEvent event) {
    this.event = event;
  }

  public DtoEvent getPersistedEvent() {
    return event;
  }
}
