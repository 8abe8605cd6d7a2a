/*
 * Records the outcome of posting one observation: the observation that was sent, plus either the
 * stored copy returned by the API or the error. Each constructor sets one of updatedObservation
 * and error and leaves the other null.
 */
package com.landetia.platform.sdk.observation;

import java.util.Objects;

public class ObservationResult {

  private final Observation originalObservation;
  private final Observation updatedObservation;
  private final Throwable error;

  public ObservationResult(Observation originalObservation, Observation updatedObservation) {
    this.originalObservation = originalObservation;
    this.updatedObservation = updatedObservation;
    this.error = null;
  }

  /**
   * Failure result: updatedObservation stays null, so isSuccess returns false.
   */
  public ObservationResult(Observation originalObservation, Throwable error) {
    this.originalObservation = originalObservation;
    this.updatedObservation = null;
    this.error = error;
  }

  /**
   * The observation that was meant to be posted.
   */
  public Observation getOriginalObservation() {
    return originalObservation;
  }

  /**
   * The observation returned by the API.
   */
  public Observation getUpdatedObservation() {
    return updatedObservation;
  }

  public Throwable getError() {
    return error;
  }

  /**
   * Tells whether posting the observation failed.
   */
  public boolean isError() {
    return error != null;
  }

  /**
   * Checks only updatedObservation; a null passed for it to the success constructor makes both
   * isSuccess and isError false.
   */
  public boolean isSuccess() {
    return updatedObservation != null;
  }

  /**
   * Final, so subclasses keep this comparison of all three fields, matching hashCode.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ObservationResult)) {
      return false;
    }
    ObservationResult that = (ObservationResult) o;
    return Objects.equals(originalObservation, that.originalObservation)
        && Objects.equals(updatedObservation, that.updatedObservation)
        && Objects.equals(error, that.error);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(originalObservation, updatedObservation, error);
  }
}
