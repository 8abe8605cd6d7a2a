/*
 * Turns per-source observation sets into read-only sets ordered by observed time, keyed by source
 * id, and serves them to algorithms through contextForSource; all sorting happens once, in the
 * constructor.
 */
package com.landetia.platform.qualitycontrol.service.api;

import com.landetia.platform.observation.service.api.Observation;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Context observations implementation. Stores them in a sorted set.
 */
public class ContextObservationsImpl implements ContextObservations {
  private final Map<String, SortedSet<Observation>> contextForSources;

  public ContextObservationsImpl(Map<String, Set<Observation>> contextForSources) {
    this.contextForSources = sortEntries(contextForSources);
  }

  @Override
  public SortedSet<Observation> contextForSource(String sourceId) {
    // An unknown source id gets a new, empty, modifiable set on each call rather than a shared
    // one.
    return contextForSources.getOrDefault(sourceId, getTreeSet());
  }

  private Map<String, SortedSet<Observation>> sortEntries(Map<String, Set<Observation>> contextForSources) {
    return contextForSources.entrySet().stream()
            .collect(Collectors.toMap(Map.Entry::getKey, entry -> convertToSortedSet(entry.getValue())));
  }

  private static SortedSet<Observation> convertToSortedSet(Set<Observation> observations) {
    // The comparator treats two observations with the same observed time as equal, so addAll keeps
    // only the first one it meets for that time.
    TreeSet<Observation> sortedObservations = new TreeSet<>(Comparator.comparing(Observation::getObserved));

    sortedObservations.addAll(observations);

    return Collections.unmodifiableSortedSet(sortedObservations);
  }

  private static TreeSet<Observation> getTreeSet() {
    return new TreeSet<>(Comparator.comparing(Observation::getObserved));
  }
}
