/*
 * Declares one listener's subscription to observations, filtered by station (source) names and
 * variable (capability) names. A handler passes batches, single observations and end-of-request
 * signals on through the notify methods, routes single observations with isForSource, and can find
 * an existing matching subscription with isFor.
 */
package com.landetia.platform.webui.observation.client.registration;

import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

public interface ObservationRegistration {

    public abstract void notifyListener(ObservationType observationType);

    public abstract void notifyListener(ObservationsType observationsType);

    public abstract void notifyListenerRequestDone();

    public abstract boolean isForSource(String stationName);

    public abstract boolean isFor(ObservationListener observationListener,
            List<String> variables, List<String> stations);

    public abstract void setCapabilityNames(List<String> variableNames);

    public abstract void setSourceNames(List<String> stationNames);

    public abstract List<String> getSourceNames();

    public abstract List<String> getCapabilityNames();

}
