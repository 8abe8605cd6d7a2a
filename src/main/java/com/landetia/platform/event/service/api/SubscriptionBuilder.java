package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ValidationFailedException;

import java.net.URI;

/**
 * Builder for {@link Subscription}.
 *
 * @see Subscription
 */
public interface SubscriptionBuilder
{
    /**
     * Defines new id for this subscription.
     *
     * @param id new id for this subscription.
     * @return this builder as modified.
     */
    public SubscriptionBuilder id(final String id);

    /**
     * Defines new name for this subscription.
     *
     * @param name new name for this subscription.
     * @return this builder as modified.
     */
    public SubscriptionBuilder name(final String name);

    /**
     * Defines new description for this subscription.
     *
     * @param description new description for this subscription.
     * @return this builder as modified.
     */
    public SubscriptionBuilder description(final String description);

    /**
     * Enables new API URI for this subscription.
     *
     * @param uri new value URI String.
     * @return this builder as modified.
     */
    public SubscriptionBuilder uri(final String uri);

    /**
     * Defines trigger data for the filter of this subscription.
     *
     * @param triggerData data that defines the trigger.
     * @return this builder as modified.
     */
    public SubscriptionBuilder trigger(final TriggerData triggerData);

    /**
     * Defines trigger data for the filter of this subscription.
     *
     * @param uri URI to required trigger..
     * @return this builder as modified.
     */
    public SubscriptionBuilder trigger(final URI uri);

    /**
     * Defines channel data needed for this subscription.
     *
     * @param channelData data that defines the channelData.
     * @return this builder as modified.
     */
    public SubscriptionBuilder channel(final ChannelData channelData);

    /**
     * Updates the builder to represent a copy of existing subscription.
     *
     * @param subscription the subscription to be copied. Never null.
     * @return this builder as modified.
     */
    public SubscriptionBuilder subscription(final Subscription subscription);

    /**
     * Defines channel data needed for this subscription.
     *
     * @param id channel id.
     * @param uri channel URI.
     * @return this builder as modified.
     */
    public SubscriptionBuilder channel(String id, URI uri);

    /**
     * Builds new {@link Subscription} based on this builder.
     *
     * @return new object instance as defined by this builder.
     * @throws ValidationFailedException thrown if builder produces
     * an in-valid subscription.
     */
    public Subscription build() throws ValidationFailedException;
}
