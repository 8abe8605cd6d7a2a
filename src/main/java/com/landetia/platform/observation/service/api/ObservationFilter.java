package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.resource.Identified;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A stored filter for querying observations.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = ObservationFilterBuilder.class)
@Serial.Version(1L)
public interface ObservationFilter extends Identified {

    /**
     * @return criteria of the filter, empty criteria when none is given
     */
    @NotNull
    @Value.Default
    default ObservationQueryCriteria getQueryCriteria() {
        // Used only when no criteria are set. Its source id list is empty, so such a filter
        // selects every source.
        return new ObservationQueryCriteriaBuilder().build();
    }

}
