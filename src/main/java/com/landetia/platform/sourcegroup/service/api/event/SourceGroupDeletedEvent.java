/*
 * Immutable deleted-event value that carries only groupId and namespace, and is read from JSON
 * through SourceGroupDeletedEventBuilder.
 */
package com.landetia.platform.sourcegroup.service.api.event;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Version(value = 1L)
@DefaultImmutableStyle
@JsonDeserialize(builder = SourceGroupDeletedEventBuilder.class)
public interface SourceGroupDeletedEvent extends SourceGroupEvent {

  @Override
  default String getType() {
    // Must equal the DELETED subtype name registered in SourceGroupEvent.
    return "DELETED";
  }

}
