package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.dto.SortKeyBuilder;
import com.landetia.platform.sdk.dto.SortOrder;
import com.landetia.platform.sdk.dto.SortOrderBuilder;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import java.util.EnumSet;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A filter for getting observations (where condition + order).
 * <p> {@link ObservationFilter#getQueryCriteria()} allows to filter observations by specified {@link ObservationQueryCriteria}. </p>
 * <p> {@link ObservationFilter#getSortOrder()} allows to sort observations by sortable fields listed in {@link ObservationSortField}. </p>
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonDeserialize(builder = ObservationFilterBuilder.class)
@JsonSerialize(as = ObservationFilterBuilder.ImmutableObservationFilter.class)
public interface ObservationFilter {
  /**
   * When not set explicitly, the default is an empty criteria built with the criteria builder's
   * own defaults.
   */
  @NotNull
  @Value.Default
  default ObservationQueryCriteria getQueryCriteria() {
    return new ObservationQueryCriteriaBuilder().build();
  }

  /**
   * When not set explicitly, sorting uses a single key on the OBSERVED field, with the sort
   * direction left at the SortKeyBuilder default.
   */
  @NotNull
  @Value.Default
  default SortOrder getSortOrder() {
    return new SortOrderBuilder()
        .addSortKey(new SortKeyBuilder()
            .sortField(ObservationSortField.OBSERVED.getEntityField())
            .build())
        .build();
  }

  /**
   * Runs on build, on every with-copy and on deserialization, and rejects sort keys that are not
   * among the ObservationSortField values.
   */
  @Value.Check
  default void validate() {
    getSortOrder().checkKeys(EnumSet.allOf(ObservationSortField.class));
  }
}
