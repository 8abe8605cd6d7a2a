package com.landetia.platform.event.service.api;

/**
 * Builder for {@link SubscriptionCollection}.
 *
 * @see SubscriptionCollection
 */
public interface SubscriptionCollectionBuilder
{
    /**
     * Appends a subscription to the collection.
     *
     * @param subscription subscription to be added.
     * @return this builder as modified.
     */
    public SubscriptionCollectionBuilder subscription(final Subscription subscription);

    /**
     * Builds new {@link SubscriptionCollection} based on this builder.
     *
     * @return new object instance as defined by this builder.
     */
    public SubscriptionCollection build();
}
