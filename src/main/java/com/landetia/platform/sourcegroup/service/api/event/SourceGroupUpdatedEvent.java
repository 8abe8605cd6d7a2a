/*
 * Immutable updated-event value with the same fields as the created event: group id, namespace and
 * a required validFrom. It differs only by its UPDATED type and is read from JSON through
 * SourceGroupUpdatedEventBuilder.
 */
package com.landetia.platform.sourcegroup.service.api.event;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.time.Instant;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Version(value = 1L)
@DefaultImmutableStyle
@JsonDeserialize(builder = SourceGroupUpdatedEventBuilder.class)
public interface SourceGroupUpdatedEvent extends SourceGroupEvent {

  @Override
  default String getType() {
    // Must equal the UPDATED subtype name.
    return "UPDATED";
  }

  /**
   * @return the time from which the source group is valid from
   */
  @Nonnull
  Instant getValidFrom();

}
