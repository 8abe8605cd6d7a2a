/*
 * Polls a GWT observation service in station batches on behalf of an owner, using either the
 * latest-observations call or the last-received call. At the start of each cycle, initialize reads
 * the owner's current station and variable names into a new batcher whose batch size is capped by
 * the parent's default. The parent's poll loop then takes one request at a time from the batcher,
 * makeRequest sends it, and processObservationResult hands non-null results back to the owner. The
 * overridden scheduleNextPoll waits only the short given delay while batches remain, waits the
 * polling interval once a cycle is used up, and then starts a fresh cycle.
 */
package com.landetia.platform.webui.observation.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.observation.shared.service.ObservationGWTServiceAsync;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;
import java.util.logging.Logger;

/**
 * Managed polling of observations, either using the latest observation or the
 * last received observation.
 *
 */
public class BulkObservationRequester extends
        AbstractBulkObservationRequester {

    /**
     * The logger
     */
    private static final Logger LOG = Logger
            .getLogger(BulkObservationRequester.class.getName());

    private LatestObservationsBulkRequester owner;

    private ObservationGWTServiceAsync observationRepository;

    /**
     * Delay in milliseconds between full cycles, used once the batcher has no request left.
     */
    private final int pollingInterval;

    /**
     * Chooses getLastReceivedObservations, which is sent only station names, over
     * getLatestObservations, which is also sent variable names.
     */
    private final boolean useLastReceived;

    /**
     * The constructor.
     * @param observationHandler the observation handler
     * @param pollingInterval the polling interval to use in milliseconds
     * @param defaultStationBatchSize the default number of stations to use for pagination (i.e. how many stations to request observations for per request)
     * @param useLastReceived work as "use last received" or "use latest".
     */
    public BulkObservationRequester(LatestObservationsBulkRequester observationHandler,
            ObservationGWTServiceAsync repository,
            int pollingInterval,
            int defaultStationBatchSize,
            boolean useLastReceived) {
        super(defaultStationBatchSize);
        setOwner(observationHandler);
        setObservationRepository(repository);
        this.pollingInterval = pollingInterval;
        this.useLastReceived = useLastReceived;
    }

    /**
     * Retrieve the polling interval.
     * @return the polling interval
     */
    protected int getPollingInterval() {
        return pollingInterval;
    }

    protected void initialize() {
        // The lists are read afresh on each call, so changes to the owner's stations or variables
        // take effect at the next cycle; with 12 stations and a default of 5, the batch size
        // passed is 5.
        List<String> stations = owner.getStationNamesToRequest();
        List<String> variables = owner.getVariableNamesToRequest();
        setRequestBatcher(new ClientObservationRequestBatcherImpl(variables, stations, getProperBatchSizeToUse(stations)));
    }

    protected ObservationGWTServiceAsync getObservationRepository() {
        return observationRepository;
    }

    protected void setObservationRepository(ObservationGWTServiceAsync observationRepository) {
        this.observationRepository = observationRepository;
    }

    @Override
    protected void scheduleNextPoll(int millis) {
        // Nothing happens unless polling has been started; initializePoller also cancels any
        // pending run before the new schedule is set.
        if (initializePoller()) {
            int delayMillis = getPollingInterval();
            // Example: with a batch still pending and millis of 100, the next poll runs in 100 ms;
            // once all batches have been sent, it waits the polling interval instead.
            if (getRequestBatcher() == null || getRequestBatcher().hasNextObservationRequest()) {
                delayMillis = millis;
            }
            // A used-up or cleared batcher is rebuilt here, so where the parent version stops
            // polling, this one keeps polling by starting a new cycle.
            if (getRequestBatcher() == null || !getRequestBatcher().hasNextObservationRequest()) {
                initialize();
            }
            getPoller().schedule(delayMillis);
        }
    }

    @Override
    protected void makeRequest(CalculatedObservationRequest observationRequest) throws VaiUnknownAccountException {
        // With no stations or no variables nothing is sent. Clearing the batcher makes
        // scheduleNextPoll rebuild it from the owner's lists, and handleRequestNotMade retries
        // after DEFAULT_DELAY_MILLIS, because a null batcher takes the given delay.
        if (observationRequest.getStationNames() == null
                || observationRequest.getVariableList() == null
                || observationRequest.getStationNames().isEmpty()
                || observationRequest.getVariableList().isEmpty()) {

            LOG.fine("Request not made: no stations or no variables.");
            setRequestBatcher(null);
            handleRequestNotMade();

        } else {
            LOG.fine("getLatestObservations for " + observationRequest);
            // A new callback is built for each request, so processResult and handleFailure receive
            // this request.
            AsyncCallback<TimeRange<ObservationsType>> callback
                    = createObservationsRetrievalAsyncCallback(observationRequest);
            if (useLastReceived) {
                getObservationRepository().getLastReceivedObservations(
                        observationRequest.getStationNames(),
                        callback);
            } else {
                getObservationRepository().getLatestObservations(
                        observationRequest.getStationNames(),
                        observationRequest.getVariableList(),
                        callback);
            }
        }
    }

    @Override
    protected void processObservationResult(
            CalculatedObservationRequest observationRequest,
            TimeRange<ObservationsType> results) {
        // handleFailure passes null results, so failures are not forwarded to the owner; the
        // parent still marks the poll completed and schedules the next one.
        if (results != null) {
            LOG.fine("Received observations between " + results.getStartTime() + " and " + results.getEndTime());
            getOwner().receiveNewObservations(observationRequest, results);
        }
    }

    protected LatestObservationsBulkRequester getOwner() {
        return owner;
    }

    protected void setOwner(LatestObservationsBulkRequester owner) {
        this.owner = owner;
    }
}
