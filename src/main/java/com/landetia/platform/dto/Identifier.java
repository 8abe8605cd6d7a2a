package com.landetia.platform.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.resource.Identified;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * NeXos minimal identifier.
 */
@JsonDeserialize(builder = IdentifierBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public interface Identifier extends Identified {
}
