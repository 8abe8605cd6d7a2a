package com.landetia.platform.source.service.api;

import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Utility Json-factory, which supports reading and writing of
 * {@link SourceFilter} objects and strings.
 *
 */
public class SourceFilterJsonFactory extends AbstractJsonFactory {

    /**
     * <b>Lazy holder idiom:</b> Instance used to create singleton for the
     * outer class.
     */
    private static final class Holder {
        /**
         * Created on first call to getInstance(), and class loading makes that creation
         * thread-safe.
         */
        public static final SourceFilterJsonFactory INSTANCE
                = new SourceFilterJsonFactory();
    }

    /**
     * Gets an instance of {@link SourceFilterJsonFactory} class.
     *
     * @return SourceFilterJsonFactory instance.
     */
    public static SourceFilterJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void writeSourceFilter(SourceFilter sourceFilter,
            OutputStream outputStream) throws IOException {
        write(sourceFilter, outputStream);
    }

    public SourceFilter readSourceFilter(InputStream inputStream)
            throws IOException {
        return read(SourceFilter.class, inputStream);
    }

    public SourceFilter readSourceFilter(String sourceFilterJson)
            throws IOException {
        // Parses the string straight through the mapper rather than through read().
        return getJsonMapper().readValue(sourceFilterJson, SourceFilter.class);
    }

    public String toString(SourceFilter sourceFilter) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        this.writeSourceFilter(sourceFilter, outputStream);
        // Decodes the bytes as UTF-8, matching the encoding the writer is expected to produce.
        return outputStream.toString(StandardCharsets.UTF_8.toString());
    }
}
