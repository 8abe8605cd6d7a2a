/*
 * Declares an immutable, serializable filter value with no properties; Jackson builds it through
 * SourceGroupCriteriaBuilder, which supplies the concrete implementation.
 */
package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonDeserialize(builder = SourceGroupCriteriaBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface SourceGroupCriteria {}
