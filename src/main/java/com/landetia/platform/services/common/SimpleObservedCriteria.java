package com.landetia.platform.services.common;

import com.landetia.platform.annotation.DefaultImmutableStyle;

import org.immutables.value.Value;

/**
 * Observation time criteria alone; built with {@code SimpleObservedCriteriaBuilder}.
 */
@Value.Immutable
@DefaultImmutableStyle
public interface SimpleObservedCriteria extends ObservedCriteria {
}
