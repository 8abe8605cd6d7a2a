package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * JsonFactory for Weather Message API DTOs
 */
public final class WeatherMessageApiJsonFactory extends AbstractJsonFactory {

    /**
     * The constructor is private so that getInstance() stays the only way to obtain this factory.
     */
    private WeatherMessageApiJsonFactory() {
    }

    /**
     * The holder idiom defers construction until the first getInstance() call, and class
     * initialization makes that construction happen once without explicit locking.
     */
    private static final class Holder {
        public static final WeatherMessageApiJsonFactory INSTANCE = new WeatherMessageApiJsonFactory();
    }

    public static WeatherMessageApiJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void writeWeatherMessagePaginationRequest(final WeatherMessagePaginationRequest request,
            final OutputStream stream) throws IOException {
        write(request, stream);
    }

    public WeatherMessagePaginationRequest readWeatherMessagePaginationRequest(final InputStream stream)
            throws IOException {
        return read(WeatherMessagePaginationRequest.class, stream);
    }

    public void writeWeatherMessageFilter(final WeatherMessageFilter filter, final OutputStream stream)
            throws IOException {
        write(filter, stream);
    }

    public WeatherMessageFilter readWeatherMessageFilter(final InputStream stream) throws IOException {
        return read(WeatherMessageFilter.class, stream);
    }

    /**
     * Transforms the WeatherMessageFilter JSON object into a java object
     *
     * @param json the filter string
     * @return a WeatherMessageFilter object
     * @throws IOException if there are problems transforming the json
     */
    public WeatherMessageFilter readWeatherMessageFilter(final String json) throws IOException {
        // This overload reads through the mapper directly instead of read(), so it takes a String
        // where the other readers take a stream.
        return this.getJsonMapper().readValue(json, WeatherMessageFilter.class);
    }

    public void writeWeatherMessageGapCollection(final WeatherMessageGapCollection collection,
            final OutputStream stream) throws IOException {
        write(collection, stream);
    }

    public WeatherMessageGapCollection readWeatherMessageGapCollection(final InputStream stream) throws IOException {
        return read(WeatherMessageGapCollection.class, stream);
    }

    /**
     * Function converts filter to Json format string
     *
     * @param weatherMessageFilter Object type of WeatherMessageFilter
     * @return Json format filter string
     * @throws IOException if there are problems transforming the json
     */
    public String toString(final WeatherMessageFilter weatherMessageFilter) throws IOException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeWeatherMessageFilter(weatherMessageFilter, stream);
        // The bytes are written as UTF-8, so they are decoded with the same charset. Using the
        // platform default could garble non-ASCII characters.
        return stream.toString(StandardCharsets.UTF_8.toString());
    }

    /**
     * Function converts paginationRequest to Json format string
     *
     * @param paginationRequest Object type of WeatherMessagePaginationRequest
     * @return Json format pagination request string
     * @throws IOException if there are problems transforming the json
     */
    public String toString(final WeatherMessagePaginationRequest paginationRequest) throws IOException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeWeatherMessagePaginationRequest(paginationRequest, stream);
        // Decodes with the same UTF-8 charset that the written bytes use.
        return stream.toString(StandardCharsets.UTF_8.toString());
    }

    /**
     * configure() must call super first so the base mapper settings apply before these subtypes
     * are added.
     */
    @Override
    protected void configure(final ObjectMapper jsonMapper) {
        super.configure(jsonMapper);
        // The DTO classes are registered with the mapper so polymorphic type names can be resolved
        // when they are read back.
        jsonMapper.registerSubtypes(WeatherMessagePaginationRequest.class, //
            WeatherMessageFilter.class, //
            WeatherMessageQueryCriteria.class, //
            WeatherMessageGap.class, //
            WeatherMessage.class);
    }
}
