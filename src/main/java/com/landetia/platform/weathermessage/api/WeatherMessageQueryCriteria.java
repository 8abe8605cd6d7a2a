package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.Iterables;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.services.common.CreatedCriteria;
import com.landetia.platform.services.common.ObservedCriteria;
import com.landetia.platform.validation.ValidationResponse;

import java.time.Instant;
import java.util.Optional;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Size;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Deserialized JSON goes through the builder, so the size and minimum constraints and check() also
 * apply to request bodies.
 */
@JsonDeserialize(builder = WeatherMessageQueryCriteriaBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(value = 1L)
public interface WeatherMessageQueryCriteria extends CreatedCriteria, ObservedCriteria {

  /**
   * @return the optional originator of the message.
   */
  Optional<@Size(max = 256) String> getOriginator();

  /**
   * @return the optional type of the content of the message.
   */
  Optional<@Size(max = 255)String> getContentType();

  /**
   * @return the optional start time of the range query for <strong>revised observed</strong> times.
   *     The result will include all messages whose observed time is after this time.
   */
  @Override
  Optional<Instant> getObservedAfter();

  /**
   * @return the optional end time of the range query for <strong>revised observed</strong> times.
   *     The result will include all messages whose observed time is before this time.
   */
  @Override
  Optional<Instant> getObservedBefore();

  /**
   * @return the optional start time of the range query for <strong>revised created</strong> times.
   *     The result will include all messages whose created time is after this time.
   */
  @Override
  Optional<Instant> getCreatedAfter();

  /**
   * @return the optional end time of the range query for <strong>revised created</strong> times.
   *     The result will include all messages whose created time is before this time.
   */
  @Override
  Optional<Instant> getCreatedBefore();

  /**
   * Returns the lower bound of the sequence for query.
   * @return optional for the sequence number that all (some) of the messages must satisfy
   * i.e. sequence numbers larger than or equal to the returned number.
   */
  Optional<@DecimalMin("0") Long> getLargerThanOrEqualSequenceNumber();

  /**
   * Returns the upper bound of the sequence for query.
   * @return optional for the sequence number that all (some) of the messages must satisfy
   * i.e. sequence numbers smaller than or equal to the returned number.
   */
  Optional<@DecimalMin("0") Long> getSmallerThanOrEqualSequenceNumber();

  /**
   * Runs each time an instance is built, so an invalid criteria object is never constructed and
   * the caller gets an IllegalStateException instead.
   */
  @Value.Check
  default void check() {

    ValidationResponse response = WeatherMessageQueryCriteriaValidator.getInstance()
        .validate(this);

    if (!response.isValid()) {

      // Only the first failing field is reported, even when several fields are invalid; the rest
      // are dropped from the message.
      String errorField = Iterables.getFirst(response, null);
      if (errorField != null) {
        throw new IllegalStateException(response.getFieldMessage(errorField));

      } else {
        // Reached when the response is invalid but names no field, so a generic message is still
        // thrown rather than letting the invalid value through.
        throw new IllegalStateException("Invalid WeatherMessageQueryCriteria");

      }
    }
  }
}
