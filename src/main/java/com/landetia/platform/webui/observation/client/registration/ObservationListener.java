package com.landetia.platform.webui.observation.client.registration;

import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

/**
 * Callback contract for observation consumers; handleObservations is called once per batch and its
 * result decides whether the per-station receiveObservation calls that follow reach this listener.
 */
public interface ObservationListener {

    /**
     * Observation Listener can choose to handle the collection of ObservationsType.
     * Return true when it does so.
     *
     * If return true, the notify on receiveObservation will be prevented.
     *
     * @param observations
     * @return true if handled.
     */
    boolean handleObservations(ObservationsType observations);

    /**
     * Receives an Observation as an ObservationType
     * @param stationName
     * @param observation
     */
    void receiveObservation(String stationName, ObservationType observation);

    /**
     * Tells client that a request is finished. Is called at the end of the whole
     * request bulk cycle.
     */
    void requestDone();

}
