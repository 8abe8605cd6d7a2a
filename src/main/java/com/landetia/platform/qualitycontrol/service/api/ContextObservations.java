package com.landetia.platform.qualitycontrol.service.api;

import com.landetia.platform.observation.service.api.Observation;

import java.util.SortedSet;

/**
 * Container for context observations
 */
public interface ContextObservations {
  /**
   * @param sourceId Source id
   * @return context observations for given source.
   */
  SortedSet<Observation> contextForSource(String sourceId);
}
