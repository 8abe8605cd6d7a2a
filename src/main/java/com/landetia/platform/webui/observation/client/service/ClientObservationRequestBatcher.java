package com.landetia.platform.webui.observation.client.service;

import java.util.List;

/**
 * Responsible for batching clients observation requests.
 *
 * Calculated observation data can be quite heavy and requesting it in large batches may overload the client or server.<br>
 *     Client can use batcher to divide the request into smaller requests which will have a significantly lower chance to cause problems on client or server.
 */
public interface ClientObservationRequestBatcher {
    /**
     * Number of stations per request unless setStationBatchSize is called.
     */
    final int DEFAULT_STATION_BATCH_SIZE = 5;

    /**
     * Return the next observation request to be executed
     *
     * @return Next observation request
     */
    public CalculatedObservationRequest getNextObservationRequest();

    /**
     * Determines if more batches can be retrieved.
     *
     * @return Is there more batches to retrive.
     */
    public boolean hasNextObservationRequest();

    /**
     * Initializes the batcher (used observation parameters, used batching parameters, reseting state to beginig if possible)
     */
    public void initialize();

    /**
     * Returns the total number of requests
     *
     * @return Total number of requests
     */
    public int getTotalNumberOfRequests();

    /**
     * Set station names used in observation request
     *
     * @param aStationNames Station names to set
     */
    public void setStationNames(List<String> aStationNames);

    /**
     * Gets station names used in observation request
     *
     * @return Station names
     */
    public List<String> getStationNames();

    /**
     * Set variable names used in observation request
     *
     * @param someVariableNames Variable names to set
     */
    public void setVariableNames(List<String> someVariableNames);

    /**
     * Gets variable names used in observation request
     *
     * @return Variables names
     */
    public List<String> getVariableNames();

    /**
     * Sets maximum station batch size
     *
     * @param aStationBatchSize Stations batch size
     */
    public void setStationBatchSize(int aStationBatchSize);
}
