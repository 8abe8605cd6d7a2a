/*
 * Describes a page of weather messages to fetch: a filter, a starting offset and a page size, each
 * defaulted when unset, checked after every build, and read from JSON through the builder.
 */
package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonDeserialize(builder = WeatherMessagePaginationRequestBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public interface WeatherMessagePaginationRequest {

  @NotNull
  @Value.Default
  default WeatherMessageFilter getFilter() {
    // An unset filter becomes one built with no criteria.
    return new WeatherMessageFilterBuilder().build();
  }

  @Value.Default
  default int getOffset() {
    return 0;
  }

  @Value.Default
  default int getLimit() {
    // An unset limit yields pages of 200 messages.
    return 200;
  }

  /**
   * Runs after building, on each with-copy and on deserialization, so a limit of 0 or offset of -1
   * never yields an instance.
   */
  @Value.Check
  default WeatherMessagePaginationRequest validate() {

    if (getOffset() < 0) {
      throw new IllegalArgumentException("Offset must be >= 0");
    }

    if (getLimit() < 1) {
      throw new IllegalArgumentException("Limit must be >= 1");
    }

    return this;
  }
}
