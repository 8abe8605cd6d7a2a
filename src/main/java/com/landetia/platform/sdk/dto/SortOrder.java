/*
 * Holds an ordered list of sort keys and can check each key's field against a caller-supplied set
 * of allowed SortField values, throwing on the first key that is not allowed.
 */
package com.landetia.platform.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonDeserialize(builder = SortOrderBuilder.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public interface SortOrder {

    /**
     * Sort keys, each holding a property name (sortField) and a direction (isAscending, default true).
     */
    List<SortKey> getSortKeys();

    default void checkKeys(Set<? extends SortField> allowedSortFields) {
        // Names go into a HashSet so each key is a constant-time lookup; an empty allowed set
        // rejects any key, while an empty key list passes.
        Set<String> allowedEntityNames = new HashSet<String>();
        allowedSortFields.forEach(allowed -> allowedEntityNames.add(allowed.getEntityField()));

        for (SortKey sortKey : getSortKeys()) {
            String sortField = sortKey.getSortField();
            // Matching is exact: allowed "name" rejects key "Name".
            if (!allowedEntityNames.contains(sortField)) {
                throw new IllegalArgumentException("Sortkey sort field " + sortField + " is not in the allowed set " + allowedEntityNames);
            }
        }
    }

}
