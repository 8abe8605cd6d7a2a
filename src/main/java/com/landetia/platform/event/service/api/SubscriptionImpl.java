package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Default implementation for Subscription.
 *
 */
@JsonRootName(value = Subscription.ROOT_NAME)
public class SubscriptionImpl implements Subscription
{
    /** Globally unique object identifier. Needed for serialization. */
    private static final long serialVersionUID = 1L;

    /** Id field of resource. Default value: null. */
    @JsonProperty(value = Subscription.FIELD_NAME_ID)
    @NotEmpty(allowNull = true)
    @Size(max = 64)
    private String id;

    /**
     * Name of this subscription. May be null, but may not be empty.
     * Maximum length is {@value Subscription#NAME_MAX_LENGTH} characters.
     */
    @JsonProperty(value = Subscription.FIELD_NAME_NAME)
    @NotEmpty(allowNull = true)
    @Size(max = Subscription.NAME_MAX_LENGTH)
    private String name;

    /**
     * Description of this subscription. May be null, but may not be empty.
     * Maximum length is {@value Subscription#DESCRIPTION_MAX_LENGTH}
     * characters.
     */
    @JsonProperty(value = Subscription.FIELD_NAME_DESCRIPTION)
    @NotEmpty(allowNull = true)
    @Size(max = Subscription.DESCRIPTION_MAX_LENGTH)
    private String description;

    /**
     * URIs for this subscription. This is never null.
     */
    @JsonProperty(value = Subscription.FIELD_NAME_URIS)
    @Size(min = 1)
    private final List<String> uris;

    /** Filter for this subscription. */
    @JsonProperty(value = Subscription.FIELD_NAME_FILTER)
    @Valid
    private Filter filter;

    /** ChannelData of this subscription. */
    @JsonProperty(value = Subscription.FIELD_NAME_CHANNEL)
    @NotNull
    @Valid
    private ChannelData channel;


    /**
     * Constructs minimal, otherwise uninitialized instance. This is mainly
     * used for JSON deserialization.
     */
    public SubscriptionImpl()
    {
        super();

        this.uris = new ArrayList<>();
    }

    /**
     * (Re)Constructs instance from arguments.
     *
     * @param id id of the subscription.
     * @param name name of the subscription.
     * @param description description of the subscription.
     * @param uris uris of the subscription.
     * @param filter filter of the subscription.
     * @param channel channel data for the subscription.
     */
    public SubscriptionImpl(final String id,
                            final String name,
                            final String description,
                            final List<String> uris,
                            final Filter filter,
                            final ChannelData channel)
    {
        // Called first so that the final uris list exists before addAll.
        this();

        this.id = id;
        this.name = name;
        this.description = description;

        // A null filter stays null, so a SubscriptionImpl built here may have no filter.
        if(filter != null)
        {
            // Create filter instance, in case the given one is proxy for
            // URI reference:
            this.filter = new FilterImpl(filter.getTrigger());
        }

        // The list is copied, so the caller's list and this object stay independent.
        if(uris != null)
        {
            this.uris.addAll(uris);
        }

        // A null channel stays null, which breaks the @NotNull rule; only validation reports it.
        if(channel != null)
        {
            // Create channel instance, in case the given one is proxy for
            // URI reference:
            final String hReference = channel.getHref();
            if(hReference == null)
            {
                this.channel =
                    new ChannelDataImpl(channel.getId(),
                                        channel.getName(),
                                        channel.getDescription());
            }
            else
            {
                try
                {
                    URI uri = new URI(hReference);
                    // The id is kept together with the URI, unlike FilterImpl, which keeps only
                    // the URI.
                    this.channel = new ChannelDataImpl(channel.getId(), uri);
                }
                catch(URISyntaxException ex)
                {
                    // The cause is not chained; the message gives only the bad href.
                    throw new RuntimeException("Channel data href " + hReference
                                               + " is not a valid URI.");
                }
            }
        }
    }

    /**
     * Returns internal ID used by this resource on server side.
     *
     * @return internal ID used by this resource on server side.
     * This may be {@code null}.
     */
    @Override
    public String getId()
    {
        return this.id;
    }

    /**
     * Returns href used by this resource.
     *
     * @return the full URI of this resource. May return {@code null}.
     */
    @Override
    public String getHref()
    {
        // This should always be null.
        return null;
    }

    /**
     * Returns name of this subscriber;
     *
     * @return name of this subscriber. This may be {@code null}.
     */
    @Override
    public String getName()
    {
        return this.name;
    }

    /**
     * Returns description of this subscription.
     *
     * @return description of this subscription. This may be {@code null}.
     */
    @Override
    public String getDescription()
    {
        return this.description;
    }

    /**
     * Returns uris of this subscription. These are URIs for a trigger service.
     *
     * @return uris of this subscription. Never null.
     */
    @Override
    public List<String> getURIs()
    {
        // A copy, so callers cannot change the internal list.
        return new ArrayList<>(this.uris);
    }

    /**
     * Returns filter of this subscription. This is used to filter event by
     * trigger.
     *
     * @return filter of this subscription. This may be {@code null}.
     */
    @Override
    public Filter getFilter()
    {
        return this.filter;
    }

    /**
     * Returns channel used to store the event.
     *
     * @return {@code ChannelData}, never null.
     */
    @Override
    public ChannelData getChannel()
    {
        return this.channel;
    }

    @Override
    public int hashCode()
    {
        int hash = 5;

        // Order matters: each field is multiplied by 41 before the next one is added, and int
        // overflow wraps silently.
        hash = 41 * hash + Objects.hashCode(this.id);
        hash = 41 * hash + Objects.hashCode(this.name);
        hash = 41 * hash + Objects.hashCode(this.description);
        hash = 41 * hash + Objects.hashCode(this.uris);
        hash = 41 * hash + Objects.hashCode(this.filter);
        hash = 41 * hash + Objects.hashCode(this.channel);

        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Exact class match keeps equals symmetric with respect to subclasses.
        if(obj != null && getClass() == obj.getClass())
        {
            final SubscriptionImpl other = (SubscriptionImpl)obj;

            return (Objects.equals(this.id, other.id)
                    && Objects.equals(this.name, other.name)
                    && Objects.equals(this.description, other.description)
                    && Objects.equals(this.uris, other.uris)
                    && Objects.equals(this.filter, other.filter)
                    && Objects.equals(this.channel, other.channel));
        }

        return false;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(this.getClass().getSimpleName());
        sb.append('{');
        sb.append("id = ").append(this.id);
        sb.append(", name = ").append(this.name);
        sb.append(", description = ").append(this.description);
        sb.append(", uris = ").append(this.uris);
        sb.append(", filter = ").append(this.filter);
        sb.append(", channel = ").append(this.channel);
        sb.append('}');

        return sb.toString();
    }
}
