/*
 * Wraps the trigger data that a subscription filter matches on. The constructor stores its own
 * copy of the given trigger as a new TriggerDataImpl: either the full fields, or only a URI
 * reference when the source has an href. Equality, hashing and the string form all depend on that
 * trigger alone. The filter never reports an id or href of its own.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import javax.validation.Valid;

/**
 * Default implementation for {@code Filter} interface.
 */
@JsonRootName(value = "filter")
public class FilterImpl implements Filter
{
    /** Globally unique object identifier. Needed for serialization. */
    private static final long serialVersionUID = 1L;

    /** TriggerData object this filter is associated with. */
    @JsonProperty(value = "triggerData")
    @Valid
    private TriggerData trigger;

    /**
     * Constructs minimal, otherwise uninitialized instance. This is mainly
     * used for JSON deserialization.
     */
    public FilterImpl()
    {
        super();
    }

    /**
     * Constructs instance from arguments.
     *
     * @param triggerData trigger to be associated with this filter.
     */
    public FilterImpl(final TriggerData triggerData)
    {
        this();

        // A null argument leaves the trigger null, so getTrigger returns null and hashCode gives
        // 123.
        if(triggerData != null)
        {
            final String hReference = triggerData.getHref();
            // With no href, the id, name, description and output events are copied. With an href,
            // only the parsed URI is kept.
            if(hReference == null)
            {
                this.trigger =
                    new TriggerDataImpl(triggerData.getId(),
                                        triggerData.getName(),
                                        triggerData.getDescription(),
                                        triggerData.getOutputEvents());
            }
            else
            {
                try
                {
                    URI uri = new URI(hReference);
                    this.trigger = new TriggerDataImpl(uri);
                }
                catch(URISyntaxException ex)
                {
                    // A malformed href makes construction fail with an unchecked exception.
                    // SubscriptionBuilderImpl.build therefore gets no checked exception from
                    // creating the filter.
                    throw new RuntimeException("Trigger data href " + hReference
                                               + " is not a valid URI.");
                }
            }
        }
    }

    @Override
    public String getHref()
    {
        // This should be null.
        return null;
    }

    @Override
    public String getId()
    {
        // This should be null.
        return null;
    }

    @Override
    public TriggerData getTrigger()
    {
        return this.trigger;
    }

    @Override
    public int hashCode()
    {
        int hash = 123;

        // For example, a trigger hash of 2 gives 123 + 26 = 149, and a null trigger adds 0. Large
        // hashes wrap on int overflow.
        hash += 13 * Objects.hashCode(this.trigger);

        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The exact class must match, so an instance of a subclass never equals a FilterImpl.
        if(obj != null && getClass() == obj.getClass())
        {
            final FilterImpl other = (FilterImpl)obj;

            return Objects.equals(this.trigger, other.trigger);
        }

        return false;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(this.getClass().getSimpleName());
        sb.append('{');
        sb.append("trigger = ").append(this.trigger);
        sb.append('}');

        return sb.toString();
    }
}
