package com.landetia.xml.schema.jx.observation.v3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Observations of several sources.
 */
public class ObservationsType implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ObservationType> observation;

    /**
     * The live list: changes to it are changes to this object.
     */
    public List<ObservationType> getObservation() {
        // Created on first access and never null. It is filled through the returned list.
        if (observation == null) {
            observation = new ArrayList<ObservationType>();
        }
        return observation;
    }
}
