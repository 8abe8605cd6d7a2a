/*
 * Immutable criteria value whose namespace set is what SourceGroupRepository's latest-version page
 * queries filter on with an IN condition.
 */
package com.landetia.platform.sourcegroup.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.Set;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonDeserialize(builder = SourceGroupRepositoryCriteriaBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface SourceGroupRepositoryCriteria {
    @Nonnull
    Set<String> getNamespaces();
}
