package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Class for defining range value structure. With min and max Double.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonDeserialize(builder = DoubleRangeBuilder.class)
public interface DoubleRange {

  /**
   * No check enforces low <= high; an inverted range rejects every value.
   */
  double getLow();

  double getHigh();

  /**
   * @param value Value to check
   * @return true if value is inside the range
   */
  default boolean isValid(Double value) {
    // Both bounds are inclusive. A null or NaN value is invalid, e.g. the range 0..10 accepts 0
    // and 10 but not NaN.
    return value != null && value >= getLow() && value <= getHigh();
  }

  static DoubleRange of(double low, double high) {
    return new DoubleRangeBuilder()
            .low(low)
            .high(high)
            .build();
  }
}
