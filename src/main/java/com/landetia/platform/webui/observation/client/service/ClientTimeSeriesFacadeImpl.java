/*
 * Wires a station and capability poller, a registration handler and per-call range requesters into
 * one client-side observation service, and forwards poller results to registered listeners through
 * the handler. getInstance builds the poller, then this facade, then sets the facade as the
 * poller's owner; the poller calls back into the facade for stations, capabilities and new
 * observations. Registrations feed two deduplicated name lists that are rebuilt after each add or
 * remove, and the poller returns these lists from getStationNamesToRequest and
 * getVariableNamesToRequest. Each range request builds a new ObservationRangeRequesterImpl and
 * returns the number of requests its batcher planned.
 */
package com.landetia.platform.webui.observation.client.service;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.webui.observation.client.registration.ObservationListener;
import com.landetia.platform.webui.observation.client.registration.ObservationRegistration;
import com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandler;
import com.landetia.platform.webui.observation.client.registration.ObservationRegistrationHandlerImpl;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.wx.common.client.time.WxScheduler;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Provides backend data fetching for time series data
 */
public class ClientTimeSeriesFacadeImpl implements ClientObservationFacade {

    private static final Logger LOG = Logger.getLogger(ClientTimeSeriesFacadeImpl.class.getName());

    private ObservationPoller observationPoller;
    private ObservationRegistrationHandler observationRegistrationHandler;
    /**
     * Holds requesters passed to addRequester until removeRequester drops them or the browser
     * window starts closing.
     */
    private List<AbstractBulkObservationRequester> requesters;
    /**
     * Union of source names across all registrations, in first-seen order with no duplicates; the
     * list object is final and only cleared and refilled, so callers holding the reference from
     * the getter see later rebuilds.
     */
    private final List<String> registeredStationNames;
    /**
     * Union of capability names across all registrations, kept the same way as the station list.
     */
    private final List<String> registeredVariableNames;

    /**
     * Passed to every range requester; getInstance also gives the same value to the poller.
     */
    private final int stationBatchSize;
    private final int rangeRequesterTimeBatchSize;

    /**
     * Builds the poller first because the facade constructor needs it, then points the poller back
     * at the facade; the poller dereferences its owner in its retrieval callbacks, so the facade
     * must be set as owner before start is called.
     */
    public static ClientObservationFacade getInstance(int pollingInterval, int cacheTimeSpan, int cacheTimeGranularity,
                                           int stationAndParamPollingInterval, int stationBatchSize, int
                                                   rangeRequesterTimeBatchSize, boolean cacheEnabled,
                                                   boolean useLastReceived) {

        ObservationPollerImpl observationProvider = new ObservationPollerImpl(
                pollingInterval,
                stationAndParamPollingInterval,
                stationBatchSize,
                useLastReceived );

        ObservationRegistrationHandler observationRegistrationHandler = new ObservationRegistrationHandlerImpl();

        ClientObservationFacade facade = new
                ClientTimeSeriesFacadeImpl(
                observationProvider,
                observationRegistrationHandler,
                stationBatchSize,
                rangeRequesterTimeBatchSize);

        observationProvider.setOwner(facade);

        return facade;
    }

    /**
     * Takes the poller and handler as arguments so other implementations can be supplied; the
     * closing handler is registered only when GWT.isClient is true, because the Window API is
     * available only in the browser.
     */
    protected
    ClientTimeSeriesFacadeImpl(ObservationPoller observationPoller,
                               ObservationRegistrationHandler observationRegistrationHandler,
                               int stationBatchSize, int rangeRequesterTimeBatchSize) {

        this.stationBatchSize = stationBatchSize;
        this.rangeRequesterTimeBatchSize = rangeRequesterTimeBatchSize;

        this.observationPoller = observationPoller;

        this.observationRegistrationHandler = observationRegistrationHandler;

        requesters = new ArrayList<AbstractBulkObservationRequester>();
        registeredStationNames = new ArrayList<String>();
        registeredVariableNames = new ArrayList<String>();

        if (GWT.isClient()) {
            Window.addWindowClosingHandler(new Window.ClosingHandler() {
                public void onWindowClosing(Window.ClosingEvent closingEvent) {
            
                    // Clear requesters when the window closes
                    LOG.info("Clear the requesters");
                    requesters.clear();
                    
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    public void loadAvailableSources( AsyncCallback<List<SourceType>> callback)
    {
        // The poller's source list is null until its first successful station retrieval, so the
        // handler can receive null here.
        observationRegistrationHandler.registerSourcesNotification( callback, observationPoller.getSources() );
    }

    /**
     * {@inheritDoc}
     */
    public void loadAvailableCapabilities( AsyncCallback<CapabilitiesType>
            callback) {

        // The poller's capabilities stay null until its first parameter retrieval completes.
        observationRegistrationHandler.registerCapabilitiesNotification(callback,
                observationPoller.getCapabilities() );
    }

    /**
     * {@inheritDoc}
     */
    public void loadSourceCapabilities( String stationName,  AsyncCallback<CapabilitiesType> callback ) {

        // Asks the source service directly for one station's capabilities instead of using the
        // poller's stored union.
        this.observationPoller.getCapabilities(stationName, callback);
    }

    /**
     * {@inheritDoc}
     */
    public ObservationRegistration createRegistration(ObservationListener cacheListener,
                                             List<String> stationNames, List<String> variableNames )
    {

        // The handler takes variable names before station names, the reverse order of this
        // method's parameters.
        ObservationRegistration observationRegistration = observationRegistrationHandler.createRegistration(cacheListener,
                variableNames, stationNames);

        // Rebuilds the name lists so that later polls include the new registration's stations and
        // variables.
        rebuildRegistrationLists();

        // Fetches the last 30 seconds right away, so the new listener gets data without waiting
        // for the next poll.
        forceImmediateNotification(cacheListener, observationRegistration);

        return observationRegistration;
    }

    /**
     * {@inheritDoc}
     */
    public void removeRegistration( ObservationRegistration observationRegistration)
    {
        // A null registration is ignored and the lists are left as they are.
        if (observationRegistration != null ) {
            observationRegistrationHandler.removeRegistration(observationRegistration);

            rebuildRegistrationLists();
        }

    }

    /**
     * Recomputes both lists from scratch with a linear contains check; for example, registrations
     * {S1,S2} and {S2,S3} yield [S1,S2,S3].
     */
    protected void rebuildRegistrationLists()
    {
        registeredStationNames.clear();
        registeredVariableNames.clear();

        for (ObservationRegistration observationRegistration : observationRegistrationHandler.getObservationRegistrations() ) {
            for (String stationName : observationRegistration.getSourceNames() ) {
                if (!registeredStationNames.contains( stationName )) {
                    registeredStationNames.add( stationName );
                }
            }
            for (String variableName : observationRegistration.getCapabilityNames() ) {
                if (!registeredVariableNames.contains( variableName )) {
                    registeredVariableNames.add( variableName );
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    public void startLatestObservationPolling()
    {
        observationPoller.start();
    }

    /**
     * {@inheritDoc}
     */
    public void receiveNewObservations( CalculatedObservationRequest observationRequest, TimeRange<ObservationsType> observationsType)
    {

        // A null range or a null observations object skips both notification steps. Otherwise
        // listeners first get the whole ObservationsType, then each contained ObservationType in
        // order.
        if (observationsType != null && observationsType.getObject() != null ) {

            //Send the full observations
            observationRegistrationHandler.notifyListeners( observationsType.getObject());

            //Send the observations object per object
            for (ObservationType observationType : observationsType.getObject().getObservation()) {

                observationRegistrationHandler.notifyListeners(observationType);

            }
        }

        // Runs even when no data arrived, so every call ends with a request-done notification.
        observationRegistrationHandler.notifyListenersRequestDone();
    }

    /**
     * {@inheritDoc}
     */
    public int getStationObservations( ObservationListener cacheListener, String stationName,
                                       List<String> variableNames, JxDateTime startTime, JxDateTime endTime)
    {

        // startTime and endTime must be non-null, because the log message calls toString on both
        // before the request is built, whatever the log level.
        LOG.fine(
                "basicGetStationObservations-" + stationName + " retrieval from cache path  startTime: " +
                        startTime.toString() + " endTime: " + endTime.toString() + " timestamp: " +
                        JxDateTimeBuilder.fromNow().toString()
        );

        return createAsynchronousServiceRequest(
                stationName, variableNames, cacheListener, startTime, endTime);

    }

    /**
     * {@inheritDoc}
     */
    public int getStationObservations( ObservationListener cacheListener, List<String> stationNames,
                                       List<String> variableNames, JxDateTime startTime, JxDateTime endTime )
    {
        return createAsynchronousServiceRequest(stationNames,
                variableNames, cacheListener, startTime, endTime);
    }

    /**
     * Covers a 30-second window ending now: for example, 12:00:30 yields a start of 12:00:00.
     */
    protected void forceImmediateNotification(ObservationListener cacheListener, ObservationRegistration observationRegistration )
    {
        JxDateTime endTime = JxDateTimeBuilder.fromNow();
        JxDateTime startTime = endTime.minusSeconds(30);

        getStationObservations(cacheListener, observationRegistration.getSourceNames(),
                observationRegistration.getCapabilityNames(), startTime, endTime );
    }

    protected void notifyListener( final ObservationListener cacheListener, final String stationName, final ObservationType
            observationType) {

        // Defers the callback through the GWT scheduler, so the listener runs after the current
        // event handling finishes rather than inside the caller's stack.
        Scheduler.get().scheduleDeferred( new Scheduler.ScheduledCommand() {
            public void execute() {
                cacheListener.receiveObservation( stationName, observationType );
            }

        });

    }

    protected void notifyListenerRequestDone( final ObservationListener cacheListener )
    {
        // Defers requestDone through the scheduler that WxScheduler returns, not through
        // Scheduler.get().
        WxScheduler.getScheduler().scheduleDeferred( new Scheduler.ScheduledCommand() {
            public void execute() {
                cacheListener.requestDone();
            }

        });
    }

    /**
     * Wraps the single station in a one-element list and delegates to the list overload.
     */
    protected int createAsynchronousServiceRequest(String stationName,
                                                   List<String> variableNames,
                                                   ObservationListener cacheListener,
                                                   JxDateTime startTime,
                                                   JxDateTime endTime) {

        List<String> stationNames = new ArrayList<String>();
        stationNames.add( stationName );

        return createAsynchronousServiceRequest(stationNames, variableNames, cacheListener, startTime, endTime);
    }

    /**
     * {@inheritDoc}
     */
    public int createAsynchronousServiceRequest(List<String> stationNames,
                                                List<String> variableNames,
                                                ObservationListener cacheListener,
                                                JxDateTime startTime,
                                                JxDateTime endTime ) {

        AbstractBulkObservationRequester requester;
        
        // Each call builds a new requester; nothing here keeps a reference to it.
        requester =
                new ObservationRangeRequesterImpl(this, cacheListener, startTime, endTime, stationNames, variableNames, stationBatchSize, rangeRequesterTimeBatchSize);
        // The count is read before polling starts and is returned to the caller.
        int nbRequests = requester.getRequestBatcher().getTotalNumberOfRequests();

        requester.startPolling();
        
        return nbRequests;
    }

    /**
     * {@inheritDoc}
     */
    public void receiveStations( List<SourceType> stations )
    {
        // Passes fresh stations to the handler, which answers callbacks subscribed through
        // loadAvailableSources.
        observationRegistrationHandler.processSourcesNotifications( stations );
    }

    /**
     * {@inheritDoc}
     */
    public void receiveParameters( CapabilitiesType params )
    {
        // Passes fresh capabilities to the handler, which answers callbacks subscribed through
        // loadAvailableCapabilities.
        observationRegistrationHandler.processCapabilitiesNotifications( params );
    }

    /**
     * {@inheritDoc}
     */
    public void addRequester(AbstractBulkObservationRequester observationRequester)
    {
        requesters.add( observationRequester );
    }

    /**
     * {@inheritDoc}
     */
    public void removeRequester(AbstractBulkObservationRequester observationRequester)
    {
        // List.remove drops only the first element equal to the argument.
        requesters.remove( observationRequester );
    }

    /**
     * {@inheritDoc}
     */
    public List<String> getRegisteredStationNames()
    {
        // Returns the live list rather than a copy, so rebuildRegistrationLists changes it under
        // the caller.
        return registeredStationNames;
    }

    /**
     * {@inheritDoc}
     */
    public List<String> getRegisteredVariableNames() {
        return registeredVariableNames;
    }

    /**
     * {@inheritDoc}
     */
    public void unsubscribeStations(AsyncCallback<List<SourceType>> stationsCallback)
    {
        observationRegistrationHandler.unregisterSourcesNotification( stationsCallback );
    }

    /**
     * {@inheritDoc}
     */
    public void unsubscribeParameters(AsyncCallback<CapabilitiesType> parametersCallback) {
        observationRegistrationHandler.unregisterCapabilitiesNotification( parametersCallback );
    }

}
