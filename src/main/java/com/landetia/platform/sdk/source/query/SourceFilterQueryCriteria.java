package com.landetia.platform.sdk.source.query;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import java.util.Collections;
import java.util.Set;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Both sets default to empty, which means no restriction by ids or names.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = SourceFilterQueryCriteriaBuilder.class)
@Serial.Version(1L)
public interface SourceFilterQueryCriteria {

    /**
     * The set of source specific identifiers used to filter the returned result set
     * @return A collection of source identifiers
     */
    @Value.Default
    default Set<String> getSourceIds() {
        // An empty set leaves source ids unrestricted rather than matching nothing.
        return Collections.emptySet();
    }

    /**
     * The set of source names used to filter the returned result set.
     * @return A collection of source names
     */
    @Value.Default
    default Set<String> getSourceNames() {
        return Collections.emptySet();
    }

}
