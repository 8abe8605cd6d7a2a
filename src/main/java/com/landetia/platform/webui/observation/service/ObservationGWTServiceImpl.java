/*
 * GWT remote service endpoint for observations that forwards each call unchanged to an injected
 * ObservationService. Every method passes its station names, parameter names and time bounds
 * straight through. It returns the delegate's TimeRange result or lets its
 * ObservationServiceException propagate, so session checks and filtering happen in the delegate.
 */
package com.landetia.platform.webui.observation.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.observation.shared.service.ObservationGWTService;
import com.landetia.wx.common.service.BaseGWTService;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Observations Service.
 * 
 */
public class ObservationGWTServiceImpl extends BaseGWTService implements ObservationGWTService {

    private static final long serialVersionUID = -5967590963071098673L;

    /**
     * Transient, so it is left out when this service object is serialized; it is supplied by field
     * injection rather than through the constructor.
     */
    @Autowired
    transient ObservationService observationService;

    /**
     * Sets nothing; the delegate arrives through field injection after construction, and every
     * method depends on it being present.
     */
    public ObservationGWTServiceImpl() {

    }

    @Override
    public TimeRange<ObservationsType> getLastReceivedObservations(List<String> stationNames)
            throws ObservationServiceException {

        return observationService.getLastReceivedObservations(stationNames);
    }

    @Override
    public TimeRange<ObservationsType> getLatestObservations(List<String> stationNames)
            throws ObservationServiceException {

        return observationService.getLatestObservations(stationNames);
    }

    @Override
    public TimeRange<ObservationsType> getLatestObservations(List<String> stationNames, List<String> parameters)
            throws ObservationServiceException {

        // The parameter names are handed on as the delegate's capability filter.
        return observationService.getLatestObservations(stationNames, parameters);
    }

    @Override
    public TimeRange<ObservationsType> getObservationsByTimeRange(List<String> stationNames, JxDateTime startTime,
            JxDateTime endTime) throws ObservationServiceException {

        return observationService.getObservationsByTimeRange(stationNames, startTime, endTime);
    }

    @Override
    public TimeRange<ObservationsType> getObservationsByTimeRange(List<String> stationNames, List<String> parameters,
            JxDateTime startTime, JxDateTime endTime) throws ObservationServiceException {

        return observationService.getObservationsByTimeRange(stationNames, parameters, startTime, endTime);
    }

}
