/*
 * Defines a validated identifier value: IdentifierBuilder.build, and so of, runs checkId, which
 * throws IllegalStateException for an invalid id.
 */
package com.landetia.platform.sdk.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@JsonDeserialize(builder = IdentifierBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public interface Identifier extends Resource {

    String ID_PATTERN = "[a-zA-Z0-9_-]+";

    @Value.Check
    default void checkId() {
        // Null is tested first so the later length and pattern calls cannot throw
        // NullPointerException.
        if (getId() == null) {
            throw new IllegalStateException("Id must not be null");
        }
        if (getId().length() > Resource.ID_MAX_LENGTH) {
            throw new IllegalStateException("Id length must not exeeed " + Resource.ID_MAX_LENGTH);
        }
        // The + quantifier also rejects an empty id, which passes the length test; "a b" fails on
        // the space.
        if (!(getId().matches(ID_PATTERN))) {
            throw new IllegalStateException("Id must match pattern " + ID_PATTERN);
        }
    }

    static Identifier of(@Nonnull final String id) {
        return new IdentifierBuilder().id(id).build();
    }

}
