package com.landetia.platform.observation.service.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A plain mutable list of observations; the constructors copy the given elements.
 */
public class ObservationCollection extends ArrayList<Observation> {

    /**
     * ArrayList is Serializable, so this subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;

    public ObservationCollection() {
    }

    public ObservationCollection(final Observation... observations) {
        // With no arguments this gives an empty list; an explicit null array throws
        // NullPointerException.
        super(Arrays.asList(observations));
    }

    public ObservationCollection(final Collection<Observation> observations) {
        super(observations);
    }

}
