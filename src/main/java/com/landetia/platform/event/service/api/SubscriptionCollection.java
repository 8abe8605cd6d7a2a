package com.landetia.platform.event.service.api;

import java.io.Serializable;

/**
 * Collection of registered Subscription objects.
 *
 * @see SubscriptionCollectionBuilder
 */
public interface SubscriptionCollection extends Iterable<Subscription>,
                                                Serializable
{
    /**
     * Returns the number of elements in this collection.
     *
     * @return the number of elements in this collection.
     */
    public int size();

    /**
     * Indicates whether this collection is empty.
     *
     * @return {@code true} if this collection is empty.
     */
    public boolean isEmpty();
}
