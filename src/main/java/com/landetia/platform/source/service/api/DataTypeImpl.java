/*
 * Describes a data type by an optional ID, a content type and a map of metadata attributes, and
 * exposes them read-only through the DataType queries. The field-taking constructor copies the
 * given metadata into its own read-only map, so later changes to the caller's map do not reach it.
 * Equality and hashing use all three fields, while computeId derives a value from the content type
 * and metadata only.
 */
package com.landetia.platform.source.service.api;

import com.landetia.platform.extension.validation.constraints.ValidMetaData;
import com.landetia.platform.util.IdUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.Size;

/**
 * Default implementation of a data type and its methods with no modifier
 * methods.
 *
 */
class DataTypeImpl
implements DataType, Serializable {

    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Property names the JSON deserializer recognizes in a data type declaration.
     */
    public static final String FIELD_NAME_CONTENT_TYPE = "contentType";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME_METADATA = "metadata";

    /** Separator character used for content type and metadata. */
    public static final char SEPARATOR = ':';

    @Size(max = 64)
    private String id;

    @Size(max = CONTENT_TYPE_MAX_LENGTH)
    private String contentType;

    @ValidMetaData
    private final Map<String, Object> metadata;

    /**
     * Constructor method.
     */
    public DataTypeImpl() {
        // Starts with an empty map; ID and content type stay null.
        this.metadata = new HashMap<>();
    }

    /**
     * Constructor method.
     *
     * @param id
     *            Data type ID.
     * @param contentType
     *            The content type of the entity described by the data type.
     * @param metadata
     *            Descriptive information.
     */
    public DataTypeImpl(final String id, final String contentType,
            final Map<String, Object> metadata) {

        this.id = id;
        this.contentType = contentType;
        // A null map counts as no metadata, so the metadata field is never null and get, size and
        // iteration need no null checks.
        if (metadata == null) {
            this.metadata = Collections.emptyMap();
        } else {
            this.metadata = Collections
                    .unmodifiableMap(new HashMap<>(metadata));
        }
    }

    @Override
    @Size(max = 64)
    public String getId() {
        return id;
    }

    @Override
    @Size(max = 255)
    public String getContentType() {
        return contentType;
    }

    @Override
    public Object get(final String key) {
        return metadata.get(key);
    }

    @Override
    public boolean containsKey(final String key) {
        return metadata.containsKey(key);
    }

    @Override
    public Iterator<String> iterator() {
        return metadata.keySet().iterator();
    }

    @Override
    public int size() {
        return metadata.size();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 29;
        result = prime * result + Objects.hashCode(this.contentType);
        result = prime * result + Objects.hashCode(this.id);
        // Uses the same three fields that equals compares, so equal instances get equal hash
        // codes; a null ID or content type hashes as zero.
        result = prime * result + this.metadata.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataTypeImpl)) {
            return false;
        }
        final DataTypeImpl other = (DataTypeImpl) obj;
        return Objects.equals(this.contentType, other.contentType)
                && Objects.equals(this.id, other.id)
                && Objects.equals(this.metadata, other.metadata);
    }

    @Override
    public String toString() {
        return "DataTypeImpl{"
                + "id=" + id
                + ", contentType=" + contentType
                + ", metadata=" + metadata
                + '}';
    }

    @Override
    public String computeId() {
        final StringBuilder stringBuilder = new StringBuilder(128);

        // The hash input is the content type, a colon, then the map's text form: content type
        // text/plain with metadata {a=1} gives text/plain:{a=1}. The ID is not part of it, so
        // instances differing only in ID yield the same result, and a null content type is written
        // as null.
        stringBuilder.append(contentType)
                .append(SEPARATOR)
                .append(metadata);

        return IdUtils.hash32Id(stringBuilder.toString());
    }

}
