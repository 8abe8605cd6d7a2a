package com.landetia.platform.webui.observation.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.client.registration.ObservationListener;
import com.landetia.platform.webui.observation.client.registration.ObservationRegistration;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

/**
 * Responsible for calculated observation business services. Typical use case is web UI table, which is populated as follows: <br> Initially user requests
 * observation data by giving the following parameters: <ol> <li>Station names</li> <li>Variable names</li> <li>Time range (start-end time) for getting historical
 * data</li> </ol><br> The same registration (station names, variable names) is used for polling source for latest observations. Note, that initial time range is
 * historical and latest observation polling uses timestamp to determine latest observation.
 */
public interface ClientObservationFacade {
    /**
     * Loads available sources from web source service.
     *
     * @param aCallback Callback to notify client about operation result.
     */
    void loadAvailableSources(AsyncCallback<List<SourceType>> aCallback);

    /**
     * Loads available capabilities from web source service.
     *
     * @param aCallback Callback to notify client about operation result.
     */
    void loadAvailableCapabilities(AsyncCallback<CapabilitiesType> aCallback);

    /**
     * Loads capabilities for specified station from web source service.
     *
     * @param aStationName Station name.
     * @param aCallback Callback to notify client about operation result.
     */
    void loadSourceCapabilities(String aStationName, AsyncCallback<CapabilitiesType> aCallback);

    /**
     * Creates observation registration.
     *
     * @param aListener Listener
     * @param aStationNames Station names.
     * @param aParameterNames Variable names.
     * @return Returns newly created observation registration.
     */
    ObservationRegistration createRegistration(ObservationListener aListener, List<String> aStationNames, List<String> aParameterNames);

    /**
     * Removes observation registration.
     *
     * @param aRegistration Registration to be removed.
     */
    void removeRegistration(ObservationRegistration aRegistration);

    /**
     * Polls for latest observations.
     */
    public void startLatestObservationPolling();

    /**
     * Passes calculated observation data to registered listeners. Calculated observation data is sliced up to variable data values.
     *
     * @param aObservationRequest Request the observation data belongs to.
     * @param observationTimeRange Calculated observation data with its time range.
     */
    void receiveNewObservations(CalculatedObservationRequest aObservationRequest, TimeRange<ObservationsType> observationTimeRange);

    /**
     * Passes array of capabilities to registered listeners.
     *
     * @param aParameters Array of capabilities.
     */
    void receiveParameters(CapabilitiesType aParameters);

    /**
     * Passes array of sources (stations) to registered listeners.
     *
     * @param aStations Stations.
     */
    void receiveStations(List<SourceType> aStations);

    /**
     * Gets observations from station.
     *
     * @param aListener Observation listener.
     * @param aStationName A station name.
     * @param aParameterNames A variable names.
     * @param startTime start of observation timerange which is requested.
     * @param endTime end of observation timerange which is requested.
     * @return created requested ID.
     */
    int getStationObservations(ObservationListener aListener, String aStationName, List<String> aParameterNames, JxDateTime startTime, JxDateTime endTime);

    /**
     * Gets observations from stations.
     *
     * @param aListener Observation listener.
     * @param aStationNames A station names.
     * @param aParameterNames A variable names.
     * @param startTime start of observation timerange which is requested.
     * @param endTime end of observation timerange which is requested.
     * @return created requested ID.
     */
    int getStationObservations(ObservationListener aListener, List<String> aStationNames, List<String> aParameterNames, JxDateTime startTime, JxDateTime endTime);

    /**
     * Creates asynchronous service request for observations.
     *
     * @param aStationNames Station names.
     * @param aParameterNames Variable names.
     * @return Returns request id. This request id is passed to registered listeners when new observations are received, thus ensuring that listeners can
     * distinguish between multiple requests.
     */
    int createAsynchronousServiceRequest(List<String> aStationNames, List<String> aParameterNames, ObservationListener aListener, JxDateTime startTime, JxDateTime endTime);

    /**
     * Adds new requester to observation facade.
     *
     * @param aRequester Requester to add.
     */
    public void addRequester(AbstractBulkObservationRequester aRequester);

    /**
     * Removes requester from observation facade.
     *
     * @param aRequester Requester to remove.
     */
    public void removeRequester(AbstractBulkObservationRequester aRequester);

    /**
     * Gets used station names.
     *
     * @return Station names.
     */
    public List<String> getRegisteredStationNames();

    /**
     * Gets used variable names.
     *
     * @return Variable names.
     */
    public List<String> getRegisteredVariableNames();

    /**
     * Clears current station subscriptions on Source Service.
     *
     * @param  aCallback           Callback to notify client about operation result.
     */
    public void unsubscribeStations(AsyncCallback<List<SourceType>> aCallback);
    
    /**
     * Clears current parameter subscriptions on Source Service.
     *
     * @param  aCallback           Callback to notify client about operation result.
     */
    public void unsubscribeParameters(AsyncCallback<CapabilitiesType> aCallback);
}
