package com.landetia.platform.dto;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.landetia.platform.time.Instant;

import java.io.IOException;

/**
 * Custom deserializer for deserializing {@link Instant} values.
 */
public class InstantDeserializer extends JsonDeserializer<Instant> {
    /**
     * The nested holder builds the shared instance only when getInstance first touches it, and the
     * JVM class initialization keeps that to a single instance.
     */
    public static final class Holder {
        public static final InstantDeserializer INSTANCE = new InstantDeserializer();
    }

    public static final InstantDeserializer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param parser the parser used for reading JSON content
     * @param ctxt the context object that can be used to access information
     * about this deserialization activity.
     */
    @Override
    public Instant deserialize(JsonParser parser, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        JsonToken token = parser.getCurrentToken();
        // Only a JSON string is accepted; numbers such as epoch millis, objects and other tokens
        // are rejected with the parser's location.
        if (token != JsonToken.VALUE_STRING)
            throw new JsonParseException(parser, "The field does not contain a valid ISO 8601 date value",
                parser.getCurrentLocation());

        Instant ret = null;
        String value = parser.getValueAsString();
        // A blank or whitespace-only string yields null instead of a parse failure, so "" or "  "
        // both map to no instant.
        if (!value.trim().isEmpty())
            ret = Instant.parse(value);

        return ret;
    }
}
