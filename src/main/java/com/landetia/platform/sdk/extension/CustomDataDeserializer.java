package com.landetia.platform.sdk.extension;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.landetia.platform.sdk.exception.CorruptedDataException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Custom deserializer of {@link CustomData}s.
 */
public class CustomDataDeserializer extends JsonDeserializer<CustomData> {

    /**
     * Deserializes the JSON data from the given parser into {@link CustomData} object.
     *
     * <p>Implementation note:
     *
     * <p>Uses hard-coded string type for the type reference, same as the default implementation
     * of {@link com.fasterxml.jackson.databind.deser.std.MapDeserializer}.
     * This doesn't support any generic objects for the values or keys; only strings are supported.
     */
    @SuppressWarnings("unchecked")
    @Override
    public CustomData deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
        throws IOException {

        // The value type is fixed to String, so JSON values that are not strings fail here instead
        // of being converted.
        TypeReference<Map<String, String>> typeReference = new TypeReference<Map<String, String>>() {};
        try {
            // Only the first value from the parser is used; any following values are ignored.
            Iterator<Map<String, String>> maps = jsonParser.readValuesAs(typeReference);
            return new CustomData(maps.next());
        } catch (RuntimeException ex) {
            String message = "The given content contains invalid formatted custom data";
            throw new CorruptedDataException(message, ex);
        }
    }

}
