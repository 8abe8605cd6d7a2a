package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.Set;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Result of one algorithm execution.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonDeserialize(builder = AlgorithmExecutionResultBuilder.class)
public interface AlgorithmExecutionResult {
  /**
   * @return Observations with their sources
   */
  @Nonnull
  Set<ObservationWithSource> getObservationsWithSource();

  /**
   * @return Check results on current chain.
   */
  @Nonnull
  Set<CheckResult> getCheckResults();

  /**
   * @return Meta configuration name.
   */
  @Nonnull
  String getMetaConfigurationName();

  /**
   * @return Qc check level.
   */
  @Nonnull
  int getLevel();

  /**
   * @return Configuration of the algorithm
   */
  @Nonnull
  AlgorithmConfiguration getAlgorithmConfiguration();
}
