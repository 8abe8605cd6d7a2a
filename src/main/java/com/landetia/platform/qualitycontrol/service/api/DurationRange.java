package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.time.Duration;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Class for defining range value structure. With min and max Duration.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonDeserialize(builder = DurationRangeBuilder.class)
public interface DurationRange {

  /**
   * Must not be null; the builder rejects null.
   */
  Duration getLow();

  Duration getHigh();

  /**
   * @param value Value to check
   * @return true if value is inside the range
   */
  default boolean isValid(Duration value) {
    // Both bounds are inclusive, checked with compareTo, and null is invalid. For example, the
    // range 1s..5s accepts exactly 5s.
    return value != null && value.compareTo(getLow()) >= 0 && value.compareTo(getHigh()) <= 0;
  }

  static DurationRange of(Duration low, Duration high) {
    return new DurationRangeBuilder()
            .low(low)
            .high(high)
            .build();
  }
}
