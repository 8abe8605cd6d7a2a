/*
 * JPA entity for rows of the platform.source table, holding a required system name and an optional
 * display name on top of the state inherited from AbstractJsonSerialisedEntity. The system name
 * column is unique and indexed, and name and created are indexed as well. Equality and hashing
 * combine the base class result with both fields.
 */
package com.landetia.platform.source.data.model;

import com.landetia.platform.data.jpa.model.AbstractJsonSerialisedEntity;

import java.util.Comparator;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(
        schema = "platform",
        name = "source",
        indexes = {
                @Index(name = "source_idx1", columnList = "created"),
                @Index(name = "source_idx2", columnList = "system_name"),
                @Index(name = "source_idx3", columnList = "name")},
        uniqueConstraints = {@UniqueConstraint(name = "source_uq1", columnNames = "system_name")})
@SuppressWarnings("unused")
public final class SourceEntity extends AbstractJsonSerialisedEntity {

    private static final long serialVersionUID = 1L;

    // These hold Java property names, not the column names such as "system_name" used in the
    // mapping.
    public static final String SYSTEM_NAME_FIELD = "systemName";
    public static final String NAME_FIELD = "name";

    @Column(name = "system_name", nullable = false, length = 255)
    private String systemName;
    @Column(name = "name", nullable = true, length = 255)
    private String name;

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // Orders by natural String order, which is case-sensitive, so "Zeta" sorts before "alpha"; a
    // null systemName on the first entity throws NullPointerException.
    public static final Comparator<SourceEntity> systemNameComparator =
            (sourceEntity1, sourceEntity2) -> sourceEntity1.getSystemName().compareTo(sourceEntity2.getSystemName());

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact runtime class before the base comparison runs.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SourceEntity that = (SourceEntity) o;
        // canEqual is always true at this point because the class check above already passed.
        return canEqual(o) &&
                Objects.equals(systemName, that.systemName) &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Uses the same inputs as equals, so equal entities produce equal hashes.
        return Objects.hash(super.hashCode(), systemName, name);
    }

    protected boolean canEqual(Object other) {
        return other instanceof SourceEntity;
    }

    @Override
    public String toString() {
        return "SourceEntity{" +
                "systemName='" + systemName + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
