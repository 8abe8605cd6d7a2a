/*
 * Defines the immutable filter for querying weather messages: it holds query criteria and a sort
 * order, each with a default used when a builder leaves it unset, plus an id from Identified. A
 * check step validates the sort order whenever an instance is built.
 */
package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.dto.SortKey;
import com.landetia.platform.dto.SortKeyBuilder;
import com.landetia.platform.dto.SortOrder;
import com.landetia.platform.dto.SortOrderBuilder;
import com.landetia.platform.resource.Identified;

import java.util.EnumSet;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Filter for querying weather messages
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = WeatherMessageFilterBuilder.class)
@Serial.Version(1L)
public interface WeatherMessageFilter extends Identified {

    /**
     * @return criteria for querying weather messages
     */
    @NotNull
    @Value.Default
    default WeatherMessageQueryCriteria getQueryCriteria() {
        // Default criteria come from a builder with nothing set.
        return new WeatherMessageQueryCriteriaBuilder().build();
    }

    /**
     * @return sort order for result
     */
    @NotNull
    @Value.Default
    default SortOrder getSortOrder() {
        // Default sort is one key on the created field, descending, so the newest messages come
        // first.
        final SortKey sortKey = new SortKeyBuilder()
            .isAscending(false)
            .sortField(WeatherMessageSortField.CREATED.getEntityField())
            .build();
        return new SortOrderBuilder().addSortKey(sortKey).build();
    }

    @Value.Check
    default void validate() {
        // Every WeatherMessageSortField value is passed as the permitted set for the sort keys.
        getSortOrder().checkKeys(EnumSet.allOf(WeatherMessageSortField.class));
    }
}
