/*
 * Callback contract through which a bulk requester delivers observation ranges and reads the
 * station and variable names it should request.
 */
package com.landetia.platform.webui.observation.client.service;

import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

public interface LatestObservationsBulkRequester {

    public void receiveNewObservations(CalculatedObservationRequest observationRequest,
                                       TimeRange<ObservationsType> observationsType );

    public List<String> getStationNamesToRequest();
    public List<String> getVariableNamesToRequest();

}
