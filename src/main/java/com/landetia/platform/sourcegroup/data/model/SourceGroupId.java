/*
 * Composite primary key embedded in SourceGroupEntity, made of a namespace, a group id and a
 * valid-from timestamp, so one namespace and id pair can have several rows that differ only in
 * time. The fields are non-final and a private no-arg constructor exists so the ORM can create and
 * fill instances. Application code sets all three values through the public constructor and reads
 * them through the getters.
 */
package com.landetia.platform.sourcegroup.data.model;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;
import java.util.StringJoiner;

import javax.annotation.Nonnull;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public final class SourceGroupId implements Serializable {

    /**
     * The column caps namespace at 255 characters, and the constructor does not check this limit.
     */
    @Basic(optional = false)
    @Column(name = "namespace", nullable = false, length = 255)
    @Nonnull
    private String namespace;

    /**
     * The column caps id at 64 characters, which the constructor does not check either.
     */
    @Basic(optional = false)
    @Column(name = "id", length = 64, nullable = false)
    @Nonnull
    private String id;

    /**
     * LocalDateTime carries no zone; SourceGroupEntity fills it with a UTC-based value.
     */
    @Basic(optional = false)
    @Column(name = "valid_from", nullable = false)
    @Nonnull
    private LocalDateTime validFrom;

    // for ORM
    private SourceGroupId() { }

    public SourceGroupId(@Nonnull String namespace, @Nonnull String id, @Nonnull LocalDateTime validFrom) {
        this.namespace = namespace;
        this.id = id;
        this.validFrom = validFrom;
    }

    @Nonnull
    public String getNamespace() {
        return namespace;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public LocalDateTime getValidFrom() {
        return validFrom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SourceGroupId that = (SourceGroupId) o;
        // All three parts take part in equality and hashing, as a JPA composite key needs, so keys
        // for one group at different times differ.
        return Objects.equals(namespace, that.namespace)
                && Objects.equals(id, that.id)
                && Objects.equals(validFrom, that.validFrom);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, id, validFrom);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", SourceGroupId.class.getSimpleName() + "[", "]")
                .add("namespace='" + namespace + "'")
                .add("id='" + id + "'")
                .add("validFrom=" + validFrom)
                .toString();
    }
}
