package com.landetia.platform.webui.observation.client.service;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.observation.shared.service.ObservationMessages;
import com.landetia.wx.common.client.messages.MessageInfo;
import com.landetia.wx.common.client.messages.MessageStatus;
import com.landetia.wx.common.client.messages.Messages;
import com.landetia.wx.common.client.messages.StatusMessages;
import com.landetia.wx.common.client.time.WxTimer;
import com.landetia.wx.common.client.time.WxTimerImpl;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;
import java.util.logging.Logger;

/**
 * An abstract short-polling bulk request observation handler.
 */
public abstract class AbstractBulkObservationRequester {

    /**
     * The logger
     */
    private static final Logger LOG = Logger.getLogger(AbstractBulkObservationRequester.class.getName());
    /**
     * Created by GWT deferred binding.
     */
    protected static final StatusMessages STATUS_MESSAGES = GWT.create(StatusMessages.class);
    private WxTimer poller;
    private ClientObservationRequestBatcher requestBatcher;
    /**
     * Stays false while a request is in flight, so timer runs in the meantime skip the poll
     * instead of overlapping it.
     */
    private boolean previousPollCompleted;

    /**
     * Indicates whether polling has been initiated.
     */
    private boolean pollingStarted = false;

    /**
     * The default number of stations to send in each request when paginating.
     */
    private final int defaultStationBatchSize;

    private ObservationMessages observationMessages = GWT.create(ObservationMessages.class);

    /**
     * Defines the number of milliseconds to wait between polls when the last request resulted
     * in a poll occurring.
     */
    protected static final int NEXT_POLL_DELAY_MILLIS = 100;

    /**
     * Defines the number of milliseconds to wait between polls when the last request
     * was not made.
     */
    protected static final int DEFAULT_DELAY_MILLIS = 2000;

    public static final String OBSERVATION_POLLER = "OBSERVATION_POLLER";

    /**
     * Constructor.
     * @param defaultBatchSize the default batch size of station names
     */
    public AbstractBulkObservationRequester(int defaultBatchSize) {
        defaultStationBatchSize = defaultBatchSize;

        // Try to keep our client tidy
        if (GWT.isClient()) {
            // Stops the timer when the page closes so no request starts during unload.
            Window.addWindowClosingHandler(new Window.ClosingHandler() {

                @Override
                public void onWindowClosing(Window.ClosingEvent closingEvent) {
                    if (AbstractBulkObservationRequester.this.getPoller() != null) {
                        LOG.info("Stop polling");
                        AbstractBulkObservationRequester.this.stopPolling();
                    }
                }
            });
        }
    }

    /**
     * Start polling.
     */
    public void startPolling() {

        pollingStarted = true;
        forceImmediatePoll();
    }

    /**
     * Creates the poller, or cancels the pending run of an existing one.
     * @return if polling is initialized.
     */
    protected boolean initializePoller() {
        // Returns false after stopPolling, so scheduleNextPoll does nothing and late results do
        // not restart polling.
        if (!pollingStarted) {
            return false;
        }

        if (getPoller() == null) {
            WxTimer poller = new WxTimerImpl() {

                @Override
                public void run() {
                    executePoll();
                }
            };
            setPoller(poller);
        } else {
            // Cancels the pending run so the schedule call that follows replaces it instead of
            // adding a second run.
            getPoller().cancel();
        }
        return true;
    }

    /**
     * Marks the previous poll as completed and schedules the next poll shortly.
     */
    protected void forceImmediatePoll() {
        // Clears the in-flight flag first; otherwise the poll would be skipped if an earlier
        // request never completed.
        setPreviousPollCompleted(true);
        scheduleNextPoll(NEXT_POLL_DELAY_MILLIS);
    }

    /**
     * Stop polling.
     */
    public void stopPolling() {
        pollingStarted = false;
        if (getPoller() != null) {
            getPoller().cancel();
        }
        setPoller(null);
        LOG.finer("AbstractBulkObservationRequester - Polling stopped");
    }

    /**
     * Perform the poll.
     */
    protected void executePoll() {
        try {
            if (isPreviousPollCompleted()) {
                makeNextRequest();
            } else {
                LOG.finer("AbstractBulkObservationRequester - Previous poll not yet completed");
            }
        } catch (Exception e) {
            Messages.getInstance().setStatusMessageAndTrigger(
                    OBSERVATION_POLLER,
                    new MessageInfo(STATUS_MESSAGES.observation(),
                            MessageStatus.ERROR, observationMessages
                                    .observationsRetrievalFailure()));
            // A thrown request counts as finished and the next try waits the longer 2000 ms delay.
            handleRequestNotMade();
        }
    }

    /**
     * Make a request using the current instance fields.
     * @throws Exception
     */
    protected void makeNextRequest() throws Exception {
        // Set before the request goes out, because the callback may run before makeRequest
        // returns.
        setPreviousPollCompleted(false);
        CalculatedObservationRequest request = getRequestBatcher().getNextObservationRequest();
        LOG.fine("AbstractBulkObservationRequester - Polling for observations. Request=" + request
                .toString());
        makeRequest(request);
        LOG.finer("AbstractBulkObservationRequester - Poll complete");
    }

    /**
     * Indicate that the last request was not made. Schedule the next poll.
     */
    protected void handleRequestNotMade() {
        setPreviousPollCompleted(true);
        scheduleNextPoll(DEFAULT_DELAY_MILLIS);
    }

    protected abstract void makeRequest(CalculatedObservationRequest observationRequest) throws Exception;

    /**
     * Initializes the observations retrieval ansync callback.
     * @param observationRequest the observation request.
     */
    protected AsyncCallback<TimeRange<ObservationsType>> createObservationsRetrievalAsyncCallback(
            final CalculatedObservationRequest observationRequest) {

        // Built afresh for each request, so results and failures are reported against the
        // request actually sent.
        return new AsyncCallback<TimeRange<ObservationsType>>() {

            @Override
            public void onSuccess(TimeRange<ObservationsType> results) {
                Messages.getInstance().setStatusMessageAndTrigger(
                        OBSERVATION_POLLER,
                        new MessageInfo(STATUS_MESSAGES.observation(),
                                MessageStatus.OK, null));
                processResult(observationRequest, results);
            }

            @Override
            public void onFailure(Throwable caught) {
                handleFailure(observationRequest, caught);
            }
        };
    }

    /**
     * Convert stacktrack to readable format
     *
     * @param e
     */
    private String stackTraceToString(Throwable e) {
        if (e == null) {
            return "Throwable is null.";
        }

        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : e.getStackTrace()) {
            sb.append("\tat ");
            sb.append(element.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Handle a failure to retrieve observations.
     *
     * @param observationRequest the request
     * @param caught the causing exception
     */
    protected void handleFailure(CalculatedObservationRequest observationRequest, Throwable caught) {
        try {
            // if we have an error redirect to error page.
            if (caught.getMessage() != null && caught.getMessage().contains("errorPageMessageWrapper")) {
                String url = "error";
                Window.Location.assign(url);
            }

            LOG.warning("Retrieval failure for " + observationRequest
                    + ": " + caught + "\n" + stackTraceToString(caught));

            if (GWT.isClient()) {
                Messages.getInstance().setStatusMessageAndTrigger(
                        OBSERVATION_POLLER,
                        new MessageInfo(STATUS_MESSAGES.observation(),
                                MessageStatus.WARNING,
                                observationMessages
                                        .observationsRetrievalFailure()));
            }
            // A failure completes the poll like an empty result, so polling goes on.
            processResult(observationRequest, null);
        } catch (Exception t) {

            // Exceptions in failure handling go to the global GWT handler when one is set;
            // otherwise they are silently dropped.
            if (GWT.getUncaughtExceptionHandler() != null) {
                // Notify the global exception handler of our exceptions.
                GWT.getUncaughtExceptionHandler().onUncaughtException(t);
            }

        }
    }

    /**
     * Indicate that the request has completed.
     *
     * @param observationRequest
     * @param observationsType
     */
    protected void processResult(CalculatedObservationRequest observationRequest,
            TimeRange<ObservationsType> observationsType) {
        if (observationsType == null || observationsType.getObject() == null) {
            LOG.info("No observation received for " + observationRequest);
        }
        processObservationResult(observationRequest, observationsType);
        // The flag is cleared only after the subclass has handled the result, then the next poll
        // is scheduled.
        setPreviousPollCompleted(true);
        scheduleNextPoll(NEXT_POLL_DELAY_MILLIS);
        LOG.fine("AbstractBulkObservationRequester - result handling completed");
    }

    /**
     * Schedules the next poll, or stops polling when no further request is pending.
     * @param millis
     */
    protected void scheduleNextPoll(int millis) {
        LOG.fine("scheduleNextPoll in " + millis + "ms");
        if (initializePoller()) {
            // With no batcher, or no further batch, polling stops instead of rescheduling.
            if (getRequestBatcher() == null || !getRequestBatcher().hasNextObservationRequest()) {
                stopPolling();
            } else {
                getPoller().schedule(millis);
            }
        }
    }

    protected abstract void processObservationResult(
            CalculatedObservationRequest observationRequest,
            TimeRange<ObservationsType> results);

    /**
     * Caps the number of stations per request at the default batch size.
     * @param stationNames
     */
    protected int getProperBatchSizeToUse(List<String> stationNames) {
        // Example: 120 stations with a default of 50 gives 50; 30 stations gives 30; an empty list
        // gives 0.
        int properBatchSize = stationNames.size();
        if (properBatchSize > defaultStationBatchSize) {
            properBatchSize = defaultStationBatchSize;
        }
        return properBatchSize;
    }

    protected WxTimer getPoller() {
        return poller;
    }

    protected void setPoller(WxTimer poller) {
        this.poller = poller;
    }

    protected ClientObservationRequestBatcher getRequestBatcher() {
        return requestBatcher;
    }

    protected void setRequestBatcher(ClientObservationRequestBatcher
                                             requestBatcher) {
        this.requestBatcher = requestBatcher;
    }

    protected boolean isPreviousPollCompleted() {
        return previousPollCompleted;
    }

    protected void setPreviousPollCompleted(boolean previousPollCompleted) {
        this.previousPollCompleted = previousPollCompleted;
    }
}
