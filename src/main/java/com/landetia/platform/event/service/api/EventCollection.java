package com.landetia.platform.event.service.api;

import java.io.Serializable;

/**
 * An immutable collection of events.
 * <p>
 * Use {@link EventCollectionBuilder} to create an {@code EventCollection}.
 *
 */
public interface EventCollection extends Iterable<DtoEvent>, Serializable {

    /**
     * Returns the number of events in this collection. If this collection contains more than Integer.MAX_VALUE elements,
     * returns Integer.MAX_VALUE. To check if the collection is empty use separate method {@link #isEmpty()}.
     *
     * @return the number of elements in this collection.
     * @see #isEmpty()
     */
    int size();

    /**
     * Returns {@code true} if this collection contains no elements.
     *
     * @return {@code true} if this collection contains no elements.
     * @see #size()
     */
    boolean isEmpty();
}
