/*
 * Jackson serializer that writes a Duration as a JSON string, shared through a single instance
 * that is created on first use.
 */
package com.landetia.platform.dto;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.landetia.platform.time.Duration;

import java.io.IOException;

/**
 * Custom serializer writing {@link Duration} values as ISO 8601 duration strings.
 */
public class DurationSerializer extends JsonSerializer<Duration> {

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, once, on first
     * access, even when calls are concurrent.
     */
    public static final class Holder {
        public static final DurationSerializer INSTANCE = new DurationSerializer();
    }

    public static final DurationSerializer getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void serialize(Duration value, JsonGenerator generator, SerializerProvider provider) throws IOException {
        // The JSON text is whatever Duration.toString returns.
        generator.writeString(value.toString());
    }
}
