package com.landetia.platform.alert.service;

import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.util.StringUtils;

/**
 * Default implementation for event filter (the check is done with id: events with a blank id are rejected)
 * @param <T> the event type
 */
public final class DefaultEventFilter<T extends DtoEvent> implements EventFilter<T> {
    @Override
    public boolean match(T event) {
        // An event is accepted only if its id contains non-whitespace characters.
        return !StringUtils.isBlank(event.getId());
    }
}
