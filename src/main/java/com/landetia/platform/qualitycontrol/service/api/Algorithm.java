package com.landetia.platform.qualitycontrol.service.api;

import com.landetia.platform.source.service.api.Source;

import java.util.Map;
import java.util.Set;

/**
 * Quality control algorithm interface.
 */
public interface Algorithm {
  /**
   * Format template with three placeholders, filled in order with the check name, the measurement
   * and the observed timestamp. Passing fewer arguments makes String.format throw.
   */
  String MESSAGE_NOT_ENOUGH_DATA_FOR_CHECK =
      "Not enough contextual data to perform %s for measurement %s with observed timestamp %s";

  /**
   * Main method of the algorithm.
   *
   * @param resultBuilder         Builder of algorithm execution result
   * @param observations          Source observations that are added to this container
   * @param contextObservations   Other source observations
   * @param sourceMeasurementsMap Measurements that are applicable to the source
   * @return Result of the algorithm check.
   */
  AlgorithmExecutionResult execute(AlgorithmExecutionResultBuilder resultBuilder,
                                   Set<ObservationWithSource> observations,
                                   ContextObservations contextObservations,
                                   Map<Source, Set<String>> sourceMeasurementsMap);
}
