package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.landetia.platform.source.service.api.MeasurementType;

/**
 * Jackson selects the concrete filter from a type-name property in the JSON.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
public interface MeasurementTypeFilter {
  /**
   * @param measurementType MeasurementType to test
   * @return True if passed object matches the filter
   */
  boolean match(MeasurementType measurementType);
}
