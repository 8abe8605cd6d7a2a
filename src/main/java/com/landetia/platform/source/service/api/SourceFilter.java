package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.resource.Identified;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A source filter consists of a set of match criteria for querying source
 * collection (see {@link SourceCollection}).
 *
 * @see SourceCollection
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1)
@JsonDeserialize(builder = SourceFilterBuilder.class)
public interface SourceFilter extends Identified {
    /**
     * Gets a set of match criteria for querying source collection.
     *
     * @return query criteria
     */
    @NotNull
    @Value.Default
    default SourceFilterQueryCriteria getQueryCriteria() {
        // Default used when no criteria are given, so a filter always has non-null criteria.
        return new SourceFilterQueryCriteriaBuilder().build();
    }
}
