package com.landetia.platform.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import javax.annotation.Nullable;

import org.immutables.value.Value;

/**
 * Where a time series traversal stands: the direction of the link followed and the cursor it starts from.
 * Carried between pages as JSON.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = TimeSeriesStateBuilder.class)
public abstract class TimeSeriesState {

    /**
     * The link a page was reached by.
     */
    public enum LinkDirection { NEXT, PREVIOUS, NEITHER }

    /**
     * JavaTimeModule is needed to handle Instant. With timestamps disabled, instants are written
     * as ISO-8601 text. Unknown properties are ignored, so state JSON with extra fields still
     * reads. The mapper is configured once and shared.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /**
     * A state read from JSON without a direction gets NEITHER.
     */
    @Value.Default
    public LinkDirection getLinkDirection() {
        return LinkDirection.NEITHER;
    }

    /**
     * Null when the traversal has no cursor yet.
     */
    @Nullable
    public abstract TimeSeriesCursor getCursor();

    /**
     * @param json the state as JSON.
     * @return the state.
     * @throws IllegalArgumentException when the JSON is no state.
     */
    public static TimeSeriesState fromJsonString(final String json) {
        try {
            // Both malformed JSON and JSON that does not map to a state raise
            // JsonProcessingException. That exception is rethrown with the input text in the
            // message.
            return MAPPER.readValue(json, TimeSeriesState.class);
        } catch (JsonProcessingException ex) {
            throw new IllegalArgumentException("Invalid time series state: " + json, ex);
        }
    }

    /**
     * @return the state as JSON.
     */
    public String toJsonString() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException ex) {
            throw new IllegalStateException("Cannot write time series state " + this, ex);
        }
    }
}
