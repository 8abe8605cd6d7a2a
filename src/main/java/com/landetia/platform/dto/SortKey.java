/*
 * An immutable key naming one field to sort on and its direction. Jackson builds it through
 * SortKeyBuilder and skips unknown properties. The direction is ascending when isAscending is
 * absent.
 */
package com.landetia.platform.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonDeserialize(builder = SortKeyBuilder.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface SortKey {

    @NotNull
    String getSortField();

    @Value.Default
    default boolean isAscending() {
        return true;
    }

}
