package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.time.Duration;

import javax.annotation.Nonnull;

import org.immutables.value.Value;

/**
 * Configuration for quality control algorithm.
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
public interface AlgorithmConfiguration {
  /**
   * @return Check level type as integer.
   */
  @Nonnull
  int getLevel();

  /**
   * @return Length of the context time series for the preceding data
   */
  @Nonnull
  @Value.Default
  default Duration getPreTimeSeriesLength() {
    // A zero default means no preceding context is requested unless configured.
    return Duration.ZERO;
  }

  /**
   * @return Length of the time series for the succeeding data
   */
  @Nonnull
  @Value.Default
  default Duration getPostTimeSeriesLength() {
    // A zero default means no succeeding context is requested unless configured.
    return Duration.ZERO;
  }

  /**
   * @return Is algorithm enabled
   */
  @Nonnull
  @JsonProperty("isEnabled")
  boolean isEnabled();

  /**
   * Immutables runs this after building, so a negative window never reaches an algorithm. Zero is
   * allowed and means no context on that side.
   */
  @Value.Check
  default void validate() {
    if (getPreTimeSeriesLength().isNegative()) {
      throw new IllegalArgumentException("Preceding time length is negative");
    }
    if (getPostTimeSeriesLength().isNegative()) {
      throw new IllegalArgumentException("Succeeding time length is negative");
    }
  }

  /**
   * @return Configured algorithm
   */
  Algorithm getConfiguredAlgorithm();

  /**
   * @return Name of the algorithm.
   */
  String getAlgorithmName();

}
