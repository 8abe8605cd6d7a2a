/*
 * A growable list of observations that starts empty, from the given observations in order, or as a
 * copy of a collection.
 */
package com.landetia.platform.sdk.observation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ObservationCollection extends ArrayList<Observation> {

  public ObservationCollection() {
  }

  public ObservationCollection(Observation... observations) {
    super(Arrays.asList(observations));
  }

  public ObservationCollection(Collection<Observation> observations) {
    super(observations);
  }
}
