/*
 * Reads a DataType from JSON in two steps. It first parses the whole JSON object into a plain map
 * with its own default mapper. DataTypeSerDesUtils then picks a measurement or generic type from
 * the content type and builds it.
 */
package com.landetia.platform.sdk.source.type;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.sdk.internal.ObjectMappers;

import java.io.IOException;
import java.util.Map;

final class DataTypeJsonDeserializer extends JsonDeserializer<DataType> {

    private final ObjectMapper objectMapper = ObjectMappers.createDefaultObjectMapper();

    @Override
    public DataType deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        final Map<String, Object> readMap = objectMapper.readValue(jsonParser, new TypeReference<Map<String, Object>>(){});
        return DataTypeSerDesUtils.convertMapToDataType(readMap);
    }
}
