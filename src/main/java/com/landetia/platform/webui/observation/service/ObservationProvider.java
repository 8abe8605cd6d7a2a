/*
 * Declares three per-station queries a provider answers: an observation within a time window, the
 * last received observation from a start time, and the most recent observation time.
 */
package com.landetia.platform.webui.observation.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;

/**
 * This interface defines a protocol to get observations between ObservationServiceImpl and its provider.
 * 
 */
public interface ObservationProvider {
    /**
     * Each call covers one station, and failures surface as the checked
     * ObservationServiceException.
     */
    public ObservationType getObservation(String stationName, JxDateTime fetchStart, JxDateTime endTime) throws ObservationServiceException;

    public ObservationType getLastReceivedObservation(String stationName, JxDateTime startTime) throws ObservationServiceException;

    public JxDateTime getMostRecentObservationTime(String stationName, JxDateTime startTime) throws ObservationServiceException;
}
