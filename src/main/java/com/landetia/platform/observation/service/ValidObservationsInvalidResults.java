package com.landetia.platform.observation.service;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.observation.service.api.ObservationCollection;
import com.landetia.platform.observation.service.api.PostObservationResult;

import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * simple value object to transport the results of filtering the valid observations and invalid results
 */
@Value.Immutable
@Serial.Version(value = 1L)
@DefaultImmutableStyle
public interface ValidObservationsInvalidResults {
    /**
     * Observations that passed filtering and can go on to be processed.
     */
    ObservationCollection getValidObservations();
    /**
     * One result per rejected observation, reported back to the caller instead of being processed.
     */
    List<PostObservationResult> getInvalidResults();
}
