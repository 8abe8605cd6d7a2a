/*
 * Extends the base entity with a numeric version and the business object's JSON text in the
 * content column. Equality and hashing add both fields to the inherited id and creation time.
 */
package com.landetia.platform.data.jpa.model;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Base of the entities that store their business object as JSON text in the content column.
 */
@MappedSuperclass
public abstract class AbstractJsonSerialisedEntity extends AbstractEntity
{
    private static final long serialVersionUID = 1L;

    /**
     * A nullable Long, so it stays null until something sets it.
     */
    @Column(name = RepositoryConstants.FIELD_VERSION)
    private Long version;

    @Column(name = RepositoryConstants.FIELD_CONTENT)
    private String content;

    public Long getVersion()
    {
        return version;
    }

    public void setVersion(Long version)
    {
        this.version = version;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Any subclass instance passes this check; the inherited canEqual test in super.equals
        // then decides whether the two types may be compared.
        if (!(o instanceof AbstractJsonSerialisedEntity))
        {
            return false;
        }
        AbstractJsonSerialisedEntity that = (AbstractJsonSerialisedEntity) o;
        // All four fields must match, so two entities with one id but different content are
        // unequal.
        return super.equals(that) && Objects.equals(version, that.version) && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields equals compares, so equal entities always share a hash code.
        return Objects.hash(super.hashCode(), version, content);
    }
}
