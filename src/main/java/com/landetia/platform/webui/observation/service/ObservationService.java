package com.landetia.platform.webui.observation.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

/**
 * ObservationService interface defines methods for retrieving and caching observations.
 *   
 */
public interface ObservationService {

    /**
     * Gather latest observations from all variables for requested time range
     * 
     * @param stations A list of station names to query
     * 
     * @return The latest observations for requested stations
     * 
     * @throws ObservationServiceException thrown if there was a problem getting observations
     */
    public TimeRange<ObservationsType> getLatestObservations(List<String> stations) throws ObservationServiceException;

    /**
     * Gather the latest observations for requested time range
     * 
     * @param stations A list of station names to query
     * @param parameters A list of parameters to query (An empty list returns all parameters)
     * 
     * @return The latest observations for requested stations
     * 
     * @throws ObservationServiceException thrown if there was a problem getting observations
     */
    public TimeRange<ObservationsType> getLatestObservations(List<String> stations,List<String> parameters) throws ObservationServiceException;

    /**
     * Gather the latest received observations for requested time range
     * 
     * @param stations A list of station names to query
     *          
     * @return The complete set of latest observations filtered by time
     * 
     * @throws ObservationServiceException thrown if there was a problem getting observations
     */
    public TimeRange<ObservationsType> getLastReceivedObservations(List<String> stations) throws ObservationServiceException;

    /**
     * Gather observations for the requested variables within the specified time range
     * 
     * @param stations A list of station names to query
     * @param startTime The start of the time range
     * @param endTime The end of the time range
     * 
     * @return The complete set of all observations filtered by time
     * 
     * @throws ObservationServiceException thrown if there was a problem getting observations
     */
    public TimeRange<ObservationsType> getObservationsByTimeRange(List<String> stations, JxDateTime startTime, JxDateTime endTime) throws ObservationServiceException;

    /**
     * Gather the requested variable observations for the specified time range
     * 
     * @param stations A list of station names to query
     * @param parameters A list of parameters to query (An empty list returns all parameters)
     * @param startTime The start of the time range
     * @param endTime The end of the time range
     * 
     * @return The complete set of all observations filtered by time
     * 
     * @throws ObservationServiceException thrown if there was a problem getting observations
     */
    public TimeRange<ObservationsType> getObservationsByTimeRange(List<String> stations,List<String> parameters, JxDateTime startTime, JxDateTime endTime) throws ObservationServiceException;
}
