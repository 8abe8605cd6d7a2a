package com.landetia.platform.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.time.Instant;

import org.immutables.value.Value;

/**
 * Position in a time series: the timestamp and id of an item.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = TimeSeriesCursorBuilder.class)
public interface TimeSeriesCursor {

    /**
     * Read from JSON through TimeSeriesCursorBuilder, as named in JsonDeserialize.
     */
    Instant getTimestamp();

    String getId();
}
