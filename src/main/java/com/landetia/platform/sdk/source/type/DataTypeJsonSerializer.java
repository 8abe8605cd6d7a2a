/*
 * Writes a DataType as JSON in three steps. DataTypeSerDesUtils turns it into a map, its own
 * default mapper renders that map as a string, and the string is emitted as a raw value so the
 * caller's generator does not encode it again.
 */
package com.landetia.platform.sdk.source.type;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.landetia.platform.sdk.internal.ObjectMappers;

import java.io.IOException;
import java.util.Map;

public class DataTypeJsonSerializer extends JsonSerializer<DataType> {

    private final ObjectMapper objectMapper = ObjectMappers.createDefaultObjectMapper();

    @Override
    public void serialize(DataType value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        final Map<String, Object> dataTypeAsMap = DataTypeSerDesUtils.convertDataTypeToMap(value);
        final String valueAsString = objectMapper.writeValueAsString(dataTypeAsMap);
        gen.writeRawValue(valueAsString);
    }

}
