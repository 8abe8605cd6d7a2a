/*
 * Supplies one shared JSON factory for the observation API, adding the filter, criteria and
 * observation classes to the mapper setup inherited from AbstractJsonFactory. Callers get it
 * through getInstance and then write an ObservationFilter to a stream or string, or read one back
 * from a stream or string.
 */
package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class ObservationApiJsonFactory extends AbstractJsonFactory {

    /**
     * The JVM initializes this nested class only on the first getInstance call, and only once, so
     * the single instance is built lazily.
     */
    private static final class Holder {

        public static final ObservationApiJsonFactory INSTANCE = new ObservationApiJsonFactory();

    }

    public static ObservationApiJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void writeFilter(final ObservationFilter filter, final OutputStream stream) throws IOException {
        write(filter, stream);
    }

    public ObservationFilter readObservationFilter(final InputStream stream) throws IOException {
        return read(ObservationFilter.class, stream);
    }

    /**
     * Parses through the mapper directly, while the stream overload goes through the inherited
     * read method.
     */
    public ObservationFilter readObservationFilter(final String json) throws IOException {
        return getJsonMapper().readValue(json, ObservationFilter.class);
    }

    public String toString(final ObservationFilter filter) throws IOException {
        // Buffers the serialized filter in memory, then decodes the bytes as UTF-8.
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeFilter(filter, stream);
        return stream.toString(StandardCharsets.UTF_8.toString());
    }

    @Override
    protected void configure(final ObjectMapper jsonMapper) {
        super.configure(jsonMapper);
        jsonMapper.registerSubtypes(ObservationFilter.class,
                ObservationQueryCriteria.class,
                Observation.class);
    }

    private ObservationApiJsonFactory() {
    }

}
