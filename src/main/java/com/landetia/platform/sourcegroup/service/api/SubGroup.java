package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * {@link SubGroup} is used as a model class to hold source groups inside the source group
 * hierarchy.
 *
 * @see SubGroupBuilder.ImmutableSubGroup
 */
@Value.Immutable
@Serial.Version(1L)
@JsonDeserialize(builder = SubGroupBuilder.class)
@DefaultImmutableStyle
public interface SubGroup extends SourceGroup  {
}
