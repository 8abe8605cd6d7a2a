/*
 * Immutable created-event value that fixes the event type to CREATED and adds a required validFrom
 * instant. JSON is read through SourceGroupCreatedEventBuilder, whose build fails until validFrom
 * and groupId are set.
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
@JsonDeserialize(builder = SourceGroupCreatedEventBuilder.class)
public interface SourceGroupCreatedEvent extends SourceGroupEvent {

  @Override
  default String getType() {
    // Must equal the CREATED subtype name registered in SourceGroupEvent.
    return "CREATED";
  }

  /**
   * @return the time from which the source group is valid from
   */
  @Nonnull
  Instant getValidFrom();

}
