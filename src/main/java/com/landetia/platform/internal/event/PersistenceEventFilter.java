/*
 * Matches PersistenceEvent instances by the runtime class of their wrapped DtoEvent against a list
 * of types fixed at construction. match walks the list in order and stops at the first hit; if no
 * types were given, it returns false for every event.
 */
package com.landetia.platform.internal.event;

import com.landetia.platform.event.Event;
import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.service.api.DtoEvent;

import java.util.Arrays;
import java.util.List;

public class PersistenceEventFilter implements EventFilter<PersistenceEvent> {

  private final List<Class<? extends DtoEvent>> typeList;

  public PersistenceEventFilter(final Class<? extends DtoEvent>... types) {
    typeList = Arrays.asList(types);
  }

  @Override
  public boolean match(PersistenceEvent event) {
    var retVal = false;
    for (Class<? extends Event> type : typeList) {
      // Matches when the event's own class is the configured type or a subtype of it.
      if (type.isAssignableFrom(((Object) event.getPersistedEvent()).getClass())) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }
}
