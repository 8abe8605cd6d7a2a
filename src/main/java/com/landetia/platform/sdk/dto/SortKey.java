package com.landetia.platform.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonDeserialize(builder = SortKeyBuilder.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public interface SortKey {

    /**
     * Name of the property to sort by. It needs to be one of the allowed fields of the list item entity.
     */
    String getSortField();

    /**
     * "true" is the default which means ascending order with respect to the given property name; false means
     * descending order.
     */
    @Value.Default
    default boolean isAscending() {
        // Used when isAscending was never set on the builder; the builder reads it through
        // SortKey.super.
        return true;
    }

}
