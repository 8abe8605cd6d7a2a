package com.landetia.platform.internal.event;

import com.landetia.platform.event.Event;
import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.service.api.DtoEvent;

import java.util.Arrays;
import java.util.List;

public class PersistenceEventFilter implements EventFilter<PersistenceEvent> {

  private final List<Class<? extends DtoEvent>> typeList;

  /**
   * Keeps the given types in array order; with no types, match always returns false.
   */
  public PersistenceEventFilter(final Class<? extends DtoEvent>... types) {
    typeList = Arrays.asList(types);
  }

  @Override
  public boolean match(PersistenceEvent event) {
    var retVal = false;
    for (Class<? extends Event> type : typeList) {
      // Matches when the configured type is the event's own class or a subtype of it, not when the
      // event is a subtype of the configured type.
      if (((Object) event.getPersistedEvent()).getClass().isAssignableFrom(type)) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }
}
