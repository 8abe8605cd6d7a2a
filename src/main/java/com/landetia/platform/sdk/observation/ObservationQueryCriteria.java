/*
 * Describes which observations to select, with source ids as the only criterion; the
 * Immutables-generated builder falls back to the default below when no ids are set.
 */
package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import java.util.Collections;
import java.util.Set;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A query criteria for selecting observations by specified filters.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonDeserialize(builder = ObservationQueryCriteriaBuilder.class)
public interface ObservationQueryCriteria {
  @Value.Default
  default Set<String> getSourceIds() {
    // The empty set is returned when no source ids were given.
    return Collections.emptySet();
  }
}
