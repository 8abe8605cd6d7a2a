/*
 * Maps each observation sort option to the JPA entity property name it sorts by, reusing
 * ObservationEntity constants where they exist.
 */
package com.landetia.platform.observation.data.model;

import com.landetia.platform.dto.SortField;

/**
 * Data object for sort fields.
 */
public enum ObservationSortField implements SortField {
  ID("id"),
  SOURCE_ID(ObservationEntity.FIELD_NAME_SOURCE_ID),
  OBSERVED(ObservationEntity.FIELD_NAME_OBSERVED),
  CREATED("created"),
  VERSION("version");

  /**
   * Holds the entity property name, not the column name: SOURCE_ID stores "sourceId", not
   * "source_id".
   */
  private final String entityField;

  ObservationSortField(String entityField) {
    this.entityField = entityField;
  }

  public String getEntityField() {
    return entityField;
  }
}
