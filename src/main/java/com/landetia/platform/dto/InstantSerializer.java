/*
 * Jackson serializer that writes an Instant as a JSON string; getInstance hands out one shared
 * instance instead of a new one each call.
 */
package com.landetia.platform.dto;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.landetia.platform.time.Instant;

import java.io.IOException;

/**
 * Custom serializer writing {@link Instant} values as ISO 8601 strings.
 */
public class InstantSerializer extends JsonSerializer<Instant> {

    /**
     * INSTANCE is created when this nested class is first loaded, which the JVM does once, even
     * under concurrent access.
     */
    public static final class Holder {
        public static final InstantSerializer INSTANCE = new InstantSerializer();
    }

    public static final InstantSerializer getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void serialize(Instant value, JsonGenerator generator, SerializerProvider provider) throws IOException {
        // The output format follows Instant.toString.
        generator.writeString(value.toString());
    }
}
