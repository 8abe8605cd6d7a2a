package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.net.URI;
import java.util.Objects;

import javax.validation.constraints.Size;

/**
 * Default implementation for {@code ChannelData}: either a channel described by id, name and
 * description, or a reference to a channel given by id and href.
 */
@JsonRootName(value = ChannelData.ROOT_NAME)
public class ChannelDataImpl implements ChannelData
{
    /** Globally unique object identifier. Needed for serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other fields, href carries no emptiness or length constraint.
     */
    @JsonProperty(value = "href")
    private String href;

    @JsonProperty(value = ChannelData.FIELD_NAME_ID)
    @NotEmpty(allowNull = true)
    @Size(max = 64)
    private String id;

    @JsonProperty(value = ChannelData.FIELD_NAME_NAME)
    @NotEmpty(allowNull = true)
    @Size(max = ChannelData.NAME_MAX_LENGTH)
    private String name;

    @JsonProperty(value = ChannelData.FIELD_NAME_DESCRIPTION)
    @NotEmpty(allowNull = true)
    @Size(max = ChannelData.DESCRIPTION_MAX_LENGTH)
    private String description;

    /**
     * Constructs minimal, otherwise uninitialized instance. This is mainly
     * used for JSON deserialization.
     */
    public ChannelDataImpl()
    {
        // The other constructors chain through this one, so initialization added here reaches
        // every instance.
        super();
    }

    /**
     * Constructs a channel described by its id, name and description.
     *
     * @param id id of the channel.
     * @param name name of the channel.
     * @param description description of the channel.
     */
    public ChannelDataImpl(final String id, final String name, final String description)
    {
        this();

        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * Constructs a reference to a channel.
     *
     * @param id id of the channel.
     * @param href location of the channel.
     */
    public ChannelDataImpl(final String id, final URI href)
    {
        this();

        this.id = id;
        // A null href throws NullPointerException here; name and description stay null for a
        // reference.
        this.href = href.toString();
    }

    @Override
    public String getHref()
    {
        return this.href;
    }

    @Override
    public String getId()
    {
        return this.id;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public String getDescription()
    {
        return this.description;
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal instances hash alike.
        return Objects.hash(this.href, this.id, this.name, this.description);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // ChannelDataImpl and equals stays symmetric.
        if(obj != null && getClass() == obj.getClass())
        {
            final ChannelDataImpl other = (ChannelDataImpl)obj;

            return (Objects.equals(this.href, other.href)
                    && Objects.equals(this.id, other.id)
                    && Objects.equals(this.name, other.name)
                    && Objects.equals(this.description, other.description));
        }

        return false;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(this.getClass().getSimpleName());
        sb.append('{');
        sb.append("href = ").append(this.href);
        sb.append(", id = ").append(this.id);
        sb.append(", name = ").append(this.name);
        sb.append(", description = ").append(this.description);
        sb.append('}');

        return sb.toString();
    }
}
