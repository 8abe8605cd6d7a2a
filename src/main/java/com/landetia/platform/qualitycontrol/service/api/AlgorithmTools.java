package com.landetia.platform.qualitycontrol.service.api;

import com.landetia.platform.source.service.api.Source;

import java.util.Map;
import java.util.Set;

/**
 * Utility class for algorithms
 */
public class AlgorithmTools {
  /**
   * Utility method to check whether the given source combined with measurement type id is applicable for checking based
   * on the given source-measurement type id map.
   *
   * @param source                Source to check
   * @param measurementTypeId     Measurement type id
   * @param sourceMeasurementsMap Map with allowed pairs of (sources, measurement type ids)
   * @return true if pair of source and measurement type id exists in the map
   */
  public static boolean isApplicableToSourceMeasurementTypeId(Source source, String measurementTypeId,
                                                              Map<Source, Set<String>> sourceMeasurementsMap) {
    // A null map or null measurement type id means nothing is applicable, rather than an
    // exception.
    if (sourceMeasurementsMap != null && measurementTypeId != null) {
      // A source absent from the map yields null here, which is treated as not applicable.
      Set<String> measurementTypeIds = sourceMeasurementsMap.get(source);
      return measurementTypeIds != null && measurementTypeIds.contains(measurementTypeId);
    }

    return false;
  }

  /**
   * Static helpers only; no instances.
   */
  private AlgorithmTools() {
  }
}
