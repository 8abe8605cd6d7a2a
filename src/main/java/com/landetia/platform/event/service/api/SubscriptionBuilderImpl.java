package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation for SubscriptionBuilder.
 */
class SubscriptionBuilderImpl implements SubscriptionBuilder
{
    /** Id for the subscription. */
    private String id;

    /** Name for the subscription. */
    private String name;

    /** Description for the subscription. */
    private String description;

    /** URIs for the subscriber. */
    private final List<String> uris;

    /** TriggerData for the filter. */
    private TriggerData triggerData;

    /** ChannelData for the subscription. */
    private ChannelData channelData;

    /** Validator for the subscription. */
    private SubscriptionValidator validator;

    /** Default constructor. */
    public SubscriptionBuilderImpl()
    {
        // The list is final and created once; uri() and subscription() change it in place.
        this.uris = new ArrayList<>();
    }

    /**
     * Constructor.
     *
     * @param validator Subscription validator to be called for the new
     * build subscription.
     */
    public SubscriptionBuilderImpl(final SubscriptionValidator validator)
    {
        this();
        this.validator = validator;
    }

    /**
     * Defines new id for this subscription.
     *
     * @param id new id for this subscription.
     * @return this builder as modified.
     */
    @Override
    public SubscriptionBuilder id(final String id)
    {
        this.id = id;

        return this;
    }

    /**
     * Defines new name for this subscription.
     *
     * @param name new name for this subscription.
     * @return this builder as modified.
     */
    @Override
    public SubscriptionBuilder name(final String name)
    {
        this.name = name;

        return this;
    }

    /**
     * Defines new description for this subscription.
     *
     * @param description new description for this subscription.
     * @return this builder as modified.
     */
    @Override
    public SubscriptionBuilder description(final String description)
    {
        this.description = description;

        return this;
    }

    /**
     * Enables new API URI for this subscription.
     *
     * @param uri new value URI String.
     * @return this builder as modified.
     */
    @Override
    public SubscriptionBuilder uri(final String uri)
    {
        // Duplicates and null values are kept, and the order of calls is kept.
        this.uris.add(uri);

        return this;
    }

    /**
     * Defines trigger data for the filter of this subscription.
     *
     * @param triggerData data that defines the trigger.
     * @return this builder as modified.
     */
    @Override
    public SubscriptionBuilder trigger(final TriggerData triggerData)
    {
        this.triggerData = triggerData;

        return this;
    }

    @Override
    public SubscriptionBuilder trigger(URI uri)
    {
        // Replaces any TriggerData set before; the last trigger call wins.
        this.triggerData = new TriggerDataImpl(uri);

        return this;
    }

    /**
     * Defines channel data needed for this subscription.
     *
     * @param channelData data that defines the channelData.
     * @return this builder as modified.
     */
    @Override
    public SubscriptionBuilder channel(final ChannelData channelData)
    {
        this.channelData = channelData;

        return this;
    }

    @Override
    public SubscriptionBuilder channel(String id, URI uri)
    {
        this.channelData = new ChannelDataImpl(id, uri);

        return this;
    }

    /**
     * Defines this builder to represent a copy of existing subscription.
     *
     * @param subscription the subscription to be copied. Never null.
     * @return this builder as modified.
     */
    @Override
    public SubscriptionBuilder subscription(final Subscription subscription)
    {
        this.id = subscription.getId();
        this.name = subscription.getName();
        this.description = subscription.getDescription();
        this.channelData = subscription.getChannel();

        // Cleared first so that a filter-less source does not keep the trigger of an earlier copy.
        this.triggerData = null;

        final Filter filter = subscription.getFilter();

        if(filter != null){
            this.triggerData = filter.getTrigger();
        }

        final List<String> uris = subscription.getURIs();

        // Cleared rather than appended to, so copying replaces the URIs instead of merging them.
        this.uris.clear();

        // The source's getURIs() must not return null, or this loop throws NullPointerException.
        for(String uri : uris)
        {
            this.uris.add(uri);
        }

        return this;
    }

    @Override
    public Subscription build() throws ValidationFailedException
    {
        // A filter is always created, even with a null trigger, so a built subscription never has
        // a null filter.
        final Filter filter = new FilterImpl(this.triggerData);
        // SubscriptionImpl copies the URI list, so later uri() calls do not change this
        // subscription.
        final Subscription subscription =
            new SubscriptionImpl(this.id,
                                 this.name,
                                 this.description,
                                 this.uris,
                                 filter,
                                 this.channelData);

        // Without a validator, no check is made and an invalid subscription is returned as is.
        if(this.validator != null)
        {
            final ValidationResponse response =
                this.validator.validate(subscription);

            if(!response.isValid())
            {
                // The subscription has already been built at this point, but it is discarded and
                // never returned.
                throw new ValidationFailedException(response);
            }
        }

        return subscription;
    }
}
