package com.landetia.platform.sdk.source.type;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * This interface can be used when the source app can provide data that cannot be described by any other data type.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public interface GenericDataType extends DataType {
    // Overrides the custom deserializer inherited from DataType with Jackson's default one.
}
