/*
 * Reads and writes EventFilter JSON through one shared factory instance, using the inherited
 * stream read/write helpers or the configured mapper directly. The base mapper configuration runs
 * first, and this class then registers the event API types as subtypes.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class EventApiJsonFactory extends AbstractJsonFactory {

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches Holder, which is lazy
     * and thread-safe without locking.
     */
    private static final class Holder {
        public static final EventApiJsonFactory INSTANCE = new EventApiJsonFactory();
    }

    public static EventApiJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void writeFilter(EventFilter filter, OutputStream stream) throws IOException {
        write(filter, stream);
    }

    public EventFilter readEventFilter(InputStream stream) throws IOException {
        return read(EventFilter.class, stream);
    }

    /**
     * Parses the string with the configured mapper instead of going through the stream-based read
     * helper.
     */
    public EventFilter readEventFilter(String json) throws IOException {
        return getJsonMapper().readValue(json, EventFilter.class);
    }

    public String toString(EventFilter filter) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeFilter(filter, stream);
        return stream.toString(StandardCharsets.UTF_8.toString());
    }

    @Override
    protected void configure(final ObjectMapper jsonMapper) {
        super.configure(jsonMapper);

        // Registered subtypes let Jackson resolve these classes by type name when it reads
        // polymorphic JSON.
        jsonMapper.registerSubtypes(EventFilter.class, EventQueryCriteria.class, DtoEvent.class);
    }

    /**
     * Private, so Holder's instance is the only one.
     */
    private EventApiJsonFactory() {

    }
}
