/*
 * Loads stations from the source service, then loads the union of their capabilities and the
 * localized station names, storing results and forwarding them to the owner facade. After the
 * first capability load it starts the bulk observation requester once; that requester reports back
 * through receiveNewObservations, and the names it requests come from the owner's registration
 * lists. previousPollCompleted starts false and becomes true once a capability step succeeds or
 * fails, and timer ticks skip loading until then. Station and capability failures post status
 * messages and schedule a single retry after 10 seconds. setOwner must be called before any
 * callback arrives, since owner is dereferenced without a null check.
 */
package com.landetia.platform.webui.observation.client.service;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.observation.shared.service.ObservationGWTServiceAsync;
import com.landetia.platform.webui.observation.shared.service.ObservationMessages;
import com.landetia.platform.webui.source.shared.service.SourceGWTServiceAsync;
import com.landetia.wx.common.client.messages.MessageInfo;
import com.landetia.wx.common.client.messages.MessageStatus;
import com.landetia.wx.common.client.messages.Messages;
import com.landetia.wx.common.client.messages.StatusMessages;
import com.landetia.wx.common.client.time.WxScheduler;
import com.landetia.wx.localization.client.observation.SourceLocalization;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.CapabilityType;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ObservationPollerImpl implements LatestObservationsBulkRequester, ObservationPoller
{

    private static final Logger LOG =
            Logger.getLogger( ObservationPollerImpl.class.getName() );

    /**
     * Localized message bundles produced by GWT deferred binding, used for the status-bar texts.
     */
    protected static final StatusMessages STATUS_MESSAGES = GWT.create( StatusMessages.class );
    protected static final ObservationMessages OBS_MESSAGES = GWT.create( ObservationMessages.class );
    
    /**
     * Keys under which each stage posts its status message, so each stage's OK or error state
     * replaces only its own entry.
     */
    public static final String STATION_POLLER = "STATION_POLLER";
    public static final String STATION_NAME_POLLER = "STATION_NAME_POLLER";

    public static final String PARAMETER_POLLER = "PARAMETER_POLLER";

    /**
     * The public constructor creates it with this poller as its callback target.
     */
    private BulkObservationRequester bulkRequester;
    private ObservationGWTServiceAsync observationService;
    private SourceGWTServiceAsync sourceService;

    private ClientObservationFacade owner;

    private List<SourceType> currentStations;
    private CapabilitiesType parameters;

    /**
     * Ensures startPolling on the bulk requester is called at most once, on the first capability
     * result.
     */
    protected boolean bulkRequesterStarted;
    protected Timer poller;
    /**
     * Read by executePoll on each timer tick; set only by the capability success and failure
     * paths.
     */
    protected boolean previousPollCompleted;

    /**
     * Interval for the station timer, in milliseconds, as used by scheduleRepeating.
     */
    private final int stationAndParamPollingInterval;

    /**
     * Takes its services and bulk requester as arguments instead of creating them.
     */
    ObservationPollerImpl(ObservationGWTServiceAsync observationService, SourceGWTServiceAsync sourceService,
                          BulkObservationRequester bulkRequester, int stationAndParamPollingInterval )
    {

        this.stationAndParamPollingInterval = stationAndParamPollingInterval;
        this.observationService = observationService;
        this.sourceService = sourceService;
        this.bulkRequester = bulkRequester;
        this.bulkRequesterStarted = false;
        this.previousPollCompleted = false;

    }

    /**
     * Uses the GWT service singletons and builds its own bulk requester with this object as the
     * callback target.
     */
    public ObservationPollerImpl(int obsPollingInterval, int stationAndParamPollingInterval, int stationBatchSize, boolean useLastReceived)
    {
        this.observationService = ObservationGWTServiceAsync.Util.getInstance( );
        this.sourceService = SourceGWTServiceAsync.Util.getInstance();
        this.bulkRequester = new BulkObservationRequester(this, observationService, obsPollingInterval, stationBatchSize,
                useLastReceived ) ;

        this.stationAndParamPollingInterval = stationAndParamPollingInterval;

        this.bulkRequesterStarted = false;
        this.previousPollCompleted = false;
    }

    /**
     * {@inheritDoc}
     */
    public void start() {

        // Loads immediately because the repeating timer fires its first tick only after a full
        // interval.
        forceImmediatePoll();
        basicStartPolling(stationAndParamPollingInterval);
    }

    /**
     * Begin polling for stations and parameters
     * @param pollingInterval polling interval in ms
     *
     */
    protected void basicStartPolling(int pollingInterval)
    {
        Timer pollerTimer = new Timer() {
            public void run()
            {
                executePoll();
            }
        };

        // Repeats every pollingInterval milliseconds until the timer is cancelled.
        pollerTimer.scheduleRepeating( pollingInterval );

        this.poller = pollerTimer;

    }

    /**
     * Force a poll immediately
     */
    protected void forceImmediatePoll()
    {
        loadSources();
    }

    /**
     * Called by timers
     *
     */
    protected void executePoll()
    {
        // Only exceptions thrown while issuing the request are caught here; asynchronous failures
        // arrive through the callback's onFailure instead.
        try {
            if (previousPollCompleted) {
                loadSources();
            } else {
                LOG.finer("Previous poll not completed");
            }
        } catch (Exception e) {
            LOG.warning("Exception while polling stations: " + e.getMessage());

            // Logs only the top frame, rendered by dumpStackFrame.
            LOG.info("top stack frame-"+ dumpStackFrame( e.getStackTrace() ));

            Messages.getInstance().setStatusMessageAndTrigger(STATION_POLLER,
                    new MessageInfo(STATUS_MESSAGES.station(), MessageStatus.ERROR, STATUS_MESSAGES.stationError() ));

        }

    }

    /**
     * Load station metadata
     */
    protected void loadSources() {

        sourceService.getAllSources( createSourcesRetrievalAsyncCallback() );
    }

    /**
     * Creates a callback for retrieval of station metadata
     * @return An async callback
     */
    protected AsyncCallback<List<SourceType>> createSourcesRetrievalAsyncCallback() {

        return new AsyncCallback<List<SourceType>>() {
            public void onSuccess(List<SourceType> results) {
                LOG.info("Successful retrieval of stations");

                // The OK status is posted only after the success handling returns; if that
                // handling throws, no OK status is posted.
                onStationRetrievalSuccess(results);

                Messages.getInstance().setStatusMessageAndTrigger(STATION_POLLER,
                        new MessageInfo(STATUS_MESSAGES
                                .station(), MessageStatus.OK, null));
            }

            // Any exception raised while handling the failure is passed to the GWT uncaught
            // exception handler, if one is set, instead of escaping the callback.
            public void onFailure(Throwable caught) {

                try {

                    LOG.warning("Station retrieval failure: " + caught);

                    onStationRetrievalFailure();

                }
                catch (Exception t ) {
                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(t);
                    }
                }

            }

        };
    }

    /**
     * When stations are successfully retrieved
     * @param results the retrieved stations
     */
    public void onStationRetrievalSuccess( List<SourceType> results) {

        // The finally block makes sure capabilities and localized names are still requested when
        // storing or forwarding the stations throws; the exception still propagates afterwards.
        try {
            setStations(results);

            owner.receiveStations( results );
        }
        finally {

            loadParameters();

            //Once stations are loaded, load station name localization map
            loadStationLocalization();

        }
    }

    /**
     * Load station localization map from the server.
     */
    protected void loadStationLocalization() {
        sourceService.getSourceNameMap("", new AsyncCallback<Map<String, String>>() {
            public void onSuccess(Map<String, String> results) {
                LOG.info("Successful retrieval of localized station name map");

                // Replaces the shared localization map with the server's result.
                SourceLocalization.get().update(results);

                Messages.getInstance().setStatusMessageAndTrigger(STATION_NAME_POLLER,
                        new MessageInfo(STATUS_MESSAGES
                                .stationName(), MessageStatus.OK, null));
            }

            public void onFailure(Throwable caught) {

                try {

                    LOG.warning("Localized station name map retrieval failure: " + caught);

                    Messages.getInstance().setStatusMessageAndTrigger(STATION_NAME_POLLER,
                            new MessageInfo(STATUS_MESSAGES
                                    .stationName(), MessageStatus.ERROR, STATUS_MESSAGES
                                    .stationError()));
                }
                catch (Exception t ) {
                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(t);
                    }
                }

            }

        });
    }

    /**
     * Failure to get stations from server
     */
    protected void onStationRetrievalFailure()
    {
        // Posts an error status, then schedules a single retry; it does not set
        // previousPollCompleted.
        Messages.getInstance().setStatusMessageAndTrigger(STATION_POLLER,
                new MessageInfo(STATUS_MESSAGES
                        .station(), MessageStatus.ERROR, STATUS_MESSAGES.stationError() ));

        WxScheduler.getScheduler().scheduleFixedDelay( new Scheduler.RepeatingCommand()
        {
            public boolean execute()
            {
                loadSources();
                // Returning false makes the repeating command run once, so this is a single retry
                // after 10 seconds.
                return false;
            }
        }, 10000 );

    }

    /**
     * Load parameters
     */
    protected void loadParameters() {

        // With no stored stations, or an empty list, it skips the server call and goes straight to
        // the success path with empty capabilities, so the bulk requester still starts and
        // previousPollCompleted still becomes true.
        if ( (getSourceNames() != null) && !getSourceNames().isEmpty() )
        {

            this.sourceService.getUnionOfCapabilitiesForSources(getSourceNames(),
                  createParameterRetrievalAsyncCallback());
            
        }
        else {
            

            CapabilitiesType emptyCaps = new CapabilitiesType();
            onSuccessfulParameterRetrieval( emptyCaps );
        }

    }

    /**
     * {@inheritDoc}
     */
    public List<String> getSourceNames()
    {

        // Builds a new list of source ids on each call; it returns null rather than an empty list
        // when no stations have been stored yet.
        if (getSources() != null ) {
            List<String> stationNames = new ArrayList<String>();
            for (SourceType sourceType : getSources() ) {
                stationNames.add(sourceType.getId());
            }

            return stationNames;
        }
        else {
            return null;
        }

    }

    /**
     * Create an asynchronous parameter retrieval callback
     * @return An async callback
     */
    protected AsyncCallback<CapabilitiesType> createParameterRetrievalAsyncCallback() {

        return new AsyncCallback<CapabilitiesType>() {
            public void onSuccess(CapabilitiesType results) {
                LOG.info("Successful retrieval of parameters");
                    onSuccessfulParameterRetrieval(results);
            }

            public void onFailure(Throwable caught) {

                try {
                    // Set before the failure is handled, so later timer ticks can start new polls
                    // even if the handling below throws.
                    previousPollCompleted = true;

                    LOG.warning("Parameter retrieval failure: " + caught.getMessage());

                    onParameterRetrievalFailure( caught );

                } catch (Exception t) {
                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(t);
                    }
                }
            }

        };

    }

    /**
     * When parameters are successfully retrieved
     * @param results the retrieved capabilities
     */
    protected void onSuccessfulParameterRetrieval(CapabilitiesType results)
    {

        // Stores the capabilities before notifying the owner, so callers that read getCapabilities
        // while being notified see the new value.
        setParameters(results);

        owner.receiveParameters( results );

        if (!bulkRequesterStarted) {

            startBulkRequester();

        }

        previousPollCompleted = true;

        Messages.getInstance().setStatusMessageAndTrigger(
                PARAMETER_POLLER,
                new MessageInfo(STATUS_MESSAGES
                        .parameter(), MessageStatus.OK, null) );

    }

    protected void onParameterRetrievalFailure(Throwable caught)
    {
        LOG.info( caught.getMessage() );

        Messages.getInstance().setStatusMessageAndTrigger(
                PARAMETER_POLLER,
                new MessageInfo(STATUS_MESSAGES
                        .parameter(), MessageStatus.WARNING,
                        OBS_MESSAGES.observationsRetrievalFailure() ));

        // Schedules a single capability retry after 10 seconds; the returned false stops
        // repetition.
        WxScheduler.getScheduler().scheduleFixedDelay( new Scheduler.RepeatingCommand()
        {
            public boolean execute()
            {
                loadParameters();
                return false;
            }
        }, 10000 );
    }

    protected void startBulkRequester()
    {
        // The flag is set before startPolling, so a later capability result never starts the
        // requester again, even if this call throws.
        bulkRequesterStarted = true;

        bulkRequester.startPolling();
    }

    /**
     * Put capability identifiers in a list
     *
     * @return the capability identifiers of the current parameters
     */
    public List<String> getParameterNames() {

        // Must not be called before the first capability result, because getCapabilities returns
        // null until then and the loop would throw.
        List<String> variableNames = new ArrayList<String>();

        for (CapabilityType aParam : getCapabilities().getCapability() ) {

            variableNames.add(aParam.getCapabilityId());
        }

        return variableNames;
    }

    /**
     * {@inheritDoc}
     */
    public void receiveNewObservations( CalculatedObservationRequest observationRequest, TimeRange<ObservationsType> observationsType)
    {
        // Forwards ranges from the bulk requester unchanged to the owner facade.
        owner.receiveNewObservations( observationRequest, observationsType );
    }

    /**
     * {@inheritDoc}
     */
    public List<String> getStationNamesToRequest() {

        // Returns the owner's live registration list, so each call reflects the current
        // registrations.
        return owner.getRegisteredStationNames();
    }

    public List<String> getVariableNamesToRequest() {

        return owner.getRegisteredVariableNames();
    }

    /**
     * The parent service
     *
     * @param owner the facade notified of retrieved data
     */
    public void setOwner(ClientObservationFacade owner)
    {
        this.owner = owner;
    }

    public List<SourceType> getSources()
    {
        // Null until the first successful station retrieval.
        return currentStations;
    }

    protected void setStations(List<SourceType> stations)
    {
        this.currentStations = stations;
    }

    /**
     * Get the last retrieved capabilities
     * @return the capabilities, or null if none were retrieved yet
     */
    public CapabilitiesType getCapabilities() {
        return parameters;
    }

    /**
     * Store the retrieved capabilities
     * @param parameters Capabilities
     */
    protected void setParameters(CapabilitiesType parameters) {
        this.parameters = parameters;
    }

    /**
     * Render the top stack frame as a string
     * @param anElements The elements of the stack
     * @return Rendered top stack frame
     */
    protected String dumpStackFrame(StackTraceElement[] anElements)
    {
        // An empty array yields an empty string; otherwise the result looks like "Java File=a.B
        // MethodName=run LineNumber=12".
        StringBuilder buffer = new StringBuilder();

        if (anElements.length > 0) {
            buffer.append("Java File=");
            buffer.append(anElements[0].getClassName());
            buffer.append(" ");

            buffer.append("MethodName=");
            buffer.append(anElements[0].getMethodName());
            buffer.append(" ");

            buffer.append("LineNumber=");
            buffer.append(anElements[0].getLineNumber());
        }

        return buffer.toString();
    }

    @Override
    public void getCapabilities(String station, AsyncCallback<CapabilitiesType> callback) {

            // Goes straight to the source service and bypasses the stored capabilities.
            sourceService.getCapabilitiesBySource(station, callback);

    }
}
