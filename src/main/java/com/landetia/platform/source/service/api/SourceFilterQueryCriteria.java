package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.Iterables;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.validation.ValidationResponse;

import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A generic set of search criteria that can be used in various search
 * queries.
 *
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1)
@JsonDeserialize(builder = SourceFilterQueryCriteriaBuilder.class)
public interface SourceFilterQueryCriteria {

    /**
     * Gets source ids.
     *
     * @return List of source ids
     */
    List<String> getSourceIds();

    /**
     * Gets source names.
     *
     * @return List of source names
     */
    List<String> getSourceNames();

    /**
     * Checks that instance variables have valid values.
     */
    @Value.Check
    default void check() {
        // Runs when an immutable instance is built, so an invalid criteria object cannot be built.
        final ValidationResponse validationResponse
                = SourceFilterQueryCriteriaValidator.getInstance()
                        .validate(this);

        if (!validationResponse.isValid()) {
            // Only the first failing field is reported; the rest are dropped from the message.
            final String errorField = Iterables.getFirst(validationResponse,
                    null);
            if (errorField != null) {
                throw new IllegalStateException(
                        validationResponse.getFieldMessage(errorField));
            } else {
                // Invalid but with no field named, so a generic message is used.
                throw new IllegalStateException(
                        "Invalid SourceFilterQueryCriteria");
            }
        }
    }
}
