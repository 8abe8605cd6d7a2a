package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Iterator;

import javax.validation.constraints.Size;

/**
 * Interface used to describe method calls used to read data type identifying
 * information. Implementations of this interface do not provide methods that
 * allow modifications.
 *
 */
@JsonDeserialize(using = DataTypeJsonDeserializer.class)
public interface DataType extends Iterable<String> {

    /** Maximum content type String length */
    int CONTENT_TYPE_MAX_LENGTH = 255;

    /**
     * Returns an iterator over the metadata keys of this data type.
     *
     * @return Iterator over the metadata keys.
     */
    @Override
    Iterator<String> iterator();

    /**
     * Gets the identification of this data type.
     *
     * @return data type Id. May return <code>null</code> if no data type Id has
     *         been set.
     */
    @Size(max = 64)
    String getId();

    /**
     * Gets the content type of this data type.
     *
     * @return content type of the entity described by the data type.
     */
    @Size(max = CONTENT_TYPE_MAX_LENGTH)
    String getContentType();

    /**
     * Computes an ID for this data type.
     *
     * @return An ID for this data type.
     */
    String computeId();

    /**
     * Gets an attribute from this data type.
     *
     * @param key
     *            The key of the attribute.
     * @return The stored attribute value. May return <code>null</code>
     *         if no value has been set with the given key.
     */
    Object get(String key);

    /**
     * Indicates whether an attribute has been set with the specified key
     * or not.
     *
     * @param key
     *            Key name.
     * @return <code>true</code> if an attribute with the specified key
     *         has been set, <code>false</code> if no attribute has been set with
     *         the specified key.
     */
    boolean containsKey(String key);
    
    /**
     * Returns the size of this data type descriptor, that is, the
     * number of Strings returned by the {@link #iterator()}
     * method.
     *
     * @return Size of this data type descriptor.
     */
    int size();

}
