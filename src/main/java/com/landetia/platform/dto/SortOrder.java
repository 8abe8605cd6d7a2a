/*
 * An immutable, Jackson-deserialized list of SortKey entries. checkKeys rejects any key whose
 * field is not among the allowed entity field names.
 */
package com.landetia.platform.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonDeserialize(builder = SortOrderBuilder.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface SortOrder {

    @NotNull
    List<SortKey> getSortKeys();

    /**
     * Gathers the allowed entity field names into a set and throws on the first key whose field
     * matches none of them by exact, case-sensitive comparison. For example, allowed {name, date}
     * with keys [date, size] fails on size. An empty key list always passes.
     */
    default void checkKeys(Set<? extends SortField> allowedSortFields) {
        Set<String> allowedEntityNames = new HashSet<>();
        allowedSortFields.forEach(allowed -> allowedEntityNames.add(allowed.getEntityField()));

        for (SortKey sortKey : getSortKeys()) {
            String sortField = sortKey.getSortField();
            if (!allowedEntityNames.contains(sortField)) {
                throw new IllegalArgumentException("Sortkey sort field " + sortField
                        + " is not in the allowed set " + allowedEntityNames);
            }
        }
    }
}
