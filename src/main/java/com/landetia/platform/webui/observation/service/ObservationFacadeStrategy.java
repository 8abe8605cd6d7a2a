/*
 * Contract for fetching one source's observations: those inside a time window, the latest set with
 * its time range, or the last received set. ObservationServiceInternalImpl calls each method per
 * source name and treats a null result as no data.
 */
package com.landetia.platform.webui.observation.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;

public interface ObservationFacadeStrategy {

    ObservationType basicGetSourceObservations(String stationName, JxDateTime startDate, JxDateTime endDate)
            throws ObservationServiceException;

    TimeRange<ObservationType> basicGetLatestSourceObservations(String stationName) throws ObservationServiceException;

    ObservationType basicGetLastReceivedSourceObservations(String stationName) throws ObservationServiceException;

}
