package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Criteria for selecting observations; an empty source id list selects every source.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = ObservationQueryCriteriaBuilder.class)
@Serial.Version(1L)
public interface ObservationQueryCriteria {

    /**
     * Left unset on the builder, this list is empty, which selects every source.
     */
    List<String> getSourceIds();

}
