package com.landetia.platform.webui.observation.client.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic implementation for batcher which operates only on variables and station dimensions.
 *
 * Batches requests in station parameter dimension.
 */
public class ClientObservationRequestBatcherImpl implements ClientObservationRequestBatcher {
    /**
     * Defaults to DEFAULT_STATION_BATCH_SIZE (5). It must be positive: zero makes
     * calculateNumberOfRequestsForStations divide by zero.
     */
    private int stationBatchSize = DEFAULT_STATION_BATCH_SIZE;

    /*
     * Station batching state
     */
    private int currentStationPosition;
    private List<String> stationNames;
    private List<String> currentStationNamesBatch;

    /*
     * Parameters used in the request
     */
    private List<String> variableNames;

    /**
     * Default constructor
     */
    public ClientObservationRequestBatcherImpl() {
        // An empty station list makes hasNextObservationRequest false from the start.
        setCurrentStationPosition(0);
        setVariableNames(new ArrayList<String>());
        setStationNames(new ArrayList<String>());
    }

    /**
     * Constructor
     *
     * @param aVariables Variable names used in request
     * @param aStations Station names used in request
     * @param aStationBatchSize Station batch size used in request
     */
    public ClientObservationRequestBatcherImpl(List<String> aVariables, List<String> aStations, int aStationBatchSize) {
        this(aVariables, aStations, aStationBatchSize, true);
    }

    /**
     * Protected constructor
     *
     * @param aVariables Variable names used in request
     * @param aStations Station names used in request
     * @param aStationBatchSize Station batch size used in request
     * @param aPerformInitialization If set to true, batcher will be initialized - otherwise user must handle initialization
     */
    protected ClientObservationRequestBatcherImpl(List<String> aVariables, List<String> aStations, int aStationBatchSize, boolean aPerformInitialization) {
        // Runs the default constructor first, then replaces its empty lists with the given ones.
        this();
        setVariableNames(aVariables);
        setStationNames(aStations);
        setStationBatchSize(aStationBatchSize);

        // Subclasses pass false so their own state is set before initialize runs.
        if (aPerformInitialization) {
            initialize();
        }
    }

    @Override
    public void initialize() {
        setCurrentStationPosition(0);
    }

    @Override
    public CalculatedObservationRequest getNextObservationRequest() {
        // Advances the state before the request is built, so the request carries the batch just
        // taken.
        updateRequestParameters();

        return createRequest();
    }

    @Override
    public boolean hasNextObservationRequest() {
        return !hasCompletedStations();
    }

    /**
     * Checks if batcher has requested from all stations.
     * 
     * @return true if station counter is beyond possible stations.
     */
    protected boolean hasCompletedStations() {
        // Position -1 is set once the last station has been taken, so both a negative position and
        // one past the end mean done.
        return (getCurrentStationPosition() < 0 || getCurrentStationPosition() >= getStationNames().size());
    }

    /**
     * Creates an observation request from batcher parameters.
     * 
     * @return Confiured request
     */
    protected CalculatedObservationRequest createRequest() {
        // The variable list is shared by every request; only the station batch changes.
        List<String> variables = getVariableNames();
        List<String> stations = getCurrentStationNamesBatch();

        return new CalculatedObservationRequest(variables, stations);
    }

    /**
     * Updates internal parameters to obtain the next set of batched requested parameters.
     */
    protected void updateRequestParameters() {
        // After completion the previous batch is kept, so a further call repeats the last request.
        if (!hasCompletedStations()) {
            setCurrentStationNamesBatch(getNextBatchOfStationNames());
        }
    }

    @Override
    public int getTotalNumberOfRequests() {
        return calculateNumberOfRequestsForStations();
    }

    /**
     * Calculates the total  number of requests needed for this batch
     *
     * @return Total number of requests
     */
    protected int calculateNumberOfRequestsForStations() {
        // Rounds up: 12 stations in batches of 5 give 12/5 = 2 plus one for the remainder 2, so 3
        // requests.
        long requestNb = getStationNames().size() / getStationBatchSize();

        if ((getStationNames().size() % getStationBatchSize()) != 0) {
            requestNb++;
        }

        return (int) requestNb;
    }

    protected List<String> getNextBatchOfStationNames() {
        List<String> nextBatch = new ArrayList<String>();
        int batchSize = getStationBatchSize();
        int stationPosition = getCurrentStationPosition();
        String stationName;

        while (batchSize > 0) {
            // Reads from the caller-supplied starting position; taking a batch when the stations
            // are done throws from get.
            stationName = getStationNames().get(stationPosition);
            nextBatch.add(stationName);
            // Each step also moves the stored position, so the loop and the batcher state advance
            // together.
            stationPosition = getNextStationNamePosition();

            // Stops early at the end of the list, so the last batch may be shorter; 12 stations in
            // fives give 5, 5 and 2.
            if (stationPosition < 0) {
                break;
            }

            batchSize--;
        }

        return nextBatch;
    }

    /**
     * Gets the next station name position and updates batchers state.
     * 
     * @return next station position, or -1 if no next exists.
     */
    protected int getNextStationNamePosition() {
        int nbStations = getStationNames().size();
        int currentPosition;

        // Position becomes -1 both past the last station and when the list is empty.
        if (nbStations > 0) {
            currentPosition = getCurrentStationPosition() + 1;

            if (currentPosition >= nbStations) {
                currentPosition = -1;
            }
        } else {
            currentPosition = -1;
        }

        setCurrentStationPosition(currentPosition);
        return currentPosition;
    }

    protected int getStationBatchSize() {
        return stationBatchSize;
    }

    @Override
    public void setStationBatchSize(int aStationBatchSize) {
        this.stationBatchSize = aStationBatchSize;
    }

    protected int getCurrentStationPosition() {
        return currentStationPosition;
    }

    protected void setCurrentStationPosition(int currentStationPosition) {
        this.currentStationPosition = currentStationPosition;
    }

    @Override
    public List<String> getStationNames() {
        return stationNames;
    }

    @Override
    public void setStationNames(List<String> stationNames) {
        this.stationNames = stationNames;
    }

    @Override
    public List<String> getVariableNames() {
        return variableNames;
    }

    @Override
    public void setVariableNames(List<String> variableNames) {
        this.variableNames = variableNames;
    }

    protected List<String> getCurrentStationNamesBatch() {
        return currentStationNamesBatch;
    }

    protected void setCurrentStationNamesBatch(List<String> currentStationNamesBatch) {
        this.currentStationNamesBatch = currentStationNamesBatch;
    }

    @Override
    public String toString() {
        return "ClientObservationRequestBatcherImpl{" + "currentStationNamesBatch=" + currentStationNamesBatch + ", variableNames=" + variableNames + '}';
    }
}
