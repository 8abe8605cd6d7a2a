package com.landetia.platform.sdk.source.type;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.internal.immutables.Nullable;

import java.io.Serializable;
import java.util.Map;

/**
 * {@code DataType} serves as a descriptor for a function of the source.
 * It can be used to describe which kind of data the source is capable of providing through its function.
 */
@JsonDeserialize(using = DataTypeJsonDeserializer.class)
@JsonSerialize(using = DataTypeJsonSerializer.class)
public interface DataType extends Serializable {

    /**
     * These keys are the JSON field names written and read by the custom serializer and
     * deserializer; renaming one breaks the wire format in both directions.
     */
    String FIELD_NAME_CONTENT_TYPE = "contentType";
    String FIELD_NAME_ID = "id";
    String FIELD_NAME_METADATA = "metadata";

    /**
     * Id is an id for the data type. This can be used for telling apart data types that have the same content type.
     *
     * @return id of the data type, or null if not set
     */
    @Nullable
    String getId();

    /**
     * @return Content type is mime type of delivered data.
     */
    String getContentType();

    /**
     * Metadata is a generic data type for any settings or parameters that don't fit into any previous property.
     */
    Map<String, Object> getMetadata();
}
