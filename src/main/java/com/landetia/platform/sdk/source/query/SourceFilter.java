/*
 * Describes an immutable source filter that holds one query criteria object; SourceFilterBuilder
 * builds it, Jackson reads JSON through that builder and writes it as ImmutableSourceFilter.
 */
package com.landetia.platform.sdk.source.query;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = SourceFilterBuilder.ImmutableSourceFilter.class)
@JsonDeserialize(builder = SourceFilterBuilder.class)
@Serial.Version(1L)
public interface SourceFilter {

    /**
     * Filter criteria for returned result set.
     * @return A filter criteria object
     */
    @NotNull
    @Value.Default
    default SourceFilterQueryCriteria getQueryCriteria() {
        // The builder falls back to this when no criteria was set, so the filter gets criteria
        // built with nothing set rather than null.
        return new SourceFilterQueryCriteriaBuilder()
                .build();
    }

}
