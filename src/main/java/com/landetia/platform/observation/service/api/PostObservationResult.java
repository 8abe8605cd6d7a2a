/*
 * Immutables value type for the outcome of posting one observation: a required observation and an
 * optional throwable.
 */
package com.landetia.platform.observation.service.api;

import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.Optional;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface PostObservationResult {

    @Nonnull
    Observation getObservation();

    Optional<Throwable> getThrowable();

}
