/*
 * Stores a RootGroup as one row keyed by its namespace, id and valid-from time, with the whole
 * group kept as JSON text in the content column. The group constructor derives the key from the
 * group itself and serializes it through a static converter that all instances share.
 * getContentAsGroup parses that text back on each call instead of caching a parsed group.
 */
package com.landetia.platform.sourcegroup.data.model;

import com.landetia.platform.sourcegroup.data.RootGroupAttributeConverter;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.util.DateTimeUtils;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** SourceGroup data entity representation */
@Entity
@Access(AccessType.FIELD)
@Table(schema = "platform", name = "sourcegroup")
public final class SourceGroupEntity implements Serializable {

    /**
     * content is mapped as a plain String column, so JSON conversion happens in this class rather
     * than in the ORM.
     */
    private static final RootGroupAttributeConverter converter = new RootGroupAttributeConverter();
    @EmbeddedId
    @Nonnull
    private SourceGroupId id;

    @Column(name = "content", nullable = false)
    @Nonnull
    private String content;

    // for ORM
    private SourceGroupEntity() { }

    public SourceGroupEntity(@Nonnull RootGroup group) {
        // valid-from is turned into the LocalDateTime the key column holds by
        // DateTimeUtils.localDateTimeUtc, so equal groups produce equal keys.
        this.id = new SourceGroupId(group.getNamespace(), group.getId(),
                DateTimeUtils.localDateTimeUtc(group.getValidFrom()));
        this.content = converter.convertToDatabaseColumn(group);
    }

    public SourceGroupEntity(@Nonnull SourceGroupId id, @Nonnull String content) {
        this.id = id;
        this.content = content;
    }

    @Nonnull
    public SourceGroupId getId() {
        return id;
    }

    @Nonnull
    public String getContent() {
        return this.content;
    }

    @Nonnull
    public RootGroup getContentAsGroup() {
        // Each call parses content again and returns a new object; unparsable content throws
        // IllegalArgumentException.
        return converter.convertToEntityAttribute(content);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SourceGroupEntity that = (SourceGroupEntity) o;
        // Equality compares only content, not id, so entities with identical JSON are equal even
        // under different keys; hashCode matches this.
        return Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content);
    }

    @Override
    public String toString() {
        return "SourceGroupEntity{id=" + id + ", content=" + content + '}';
    }

    public static SourceGroupEntity forGroup(RootGroup group) {
        return new SourceGroupEntity(group);
    }
}
