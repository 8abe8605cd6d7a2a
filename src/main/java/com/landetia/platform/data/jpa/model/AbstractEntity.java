package com.landetia.platform.data.jpa.model;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of the platform's entities: a text id and the creation time (UTC).
 */
@MappedSuperclass
public abstract class AbstractEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = RepositoryConstants.FIELD_ID, length = RepositoryConstants.FIELD_ID_LENGTH, nullable = false)
    private String id;

    @Column(name = RepositoryConstants.FIELD_CREATED)
    private LocalDateTime created;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public LocalDateTime getCreated()
    {
        return created;
    }

    public void setCreated(LocalDateTime created)
    {
        this.created = created;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof AbstractEntity))
        {
            return false;
        }
        AbstractEntity that = (AbstractEntity) o;
        // canEqual is asked of the other object, so a subclass that overrides it can refuse
        // equality with a plain AbstractEntity. Two entities with a null id and a null creation
        // time are equal.
        return that.canEqual(this) && Objects.equals(id, that.id) && Objects.equals(created, that.created);
    }

    @Override
    public int hashCode()
    {
        // Built from the same fields as equals. Changing id or created while the entity sits in a
        // hash-based collection leaves it under the old hash.
        return Objects.hash(id, created);
    }

    /**
     * Lets a subclass refuse equality with its parent, keeping equals symmetric.
     *
     * @param other object to compare to
     * @return true if other can be equal to this
     */
    protected boolean canEqual(Object other)
    {
        return other instanceof AbstractEntity;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{id=" + id + ", created=" + created + '}';
    }
}
