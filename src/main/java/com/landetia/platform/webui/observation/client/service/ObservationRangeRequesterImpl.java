/*
 * Fetches observations for given stations and variables over a time range, split into batches, and
 * hands them to a listener. The constructor builds a time-range batcher and then registers this
 * requester with the cache facade. Each call to makeRequest sends one batch to the async service,
 * or reports that nothing was sent, and removes the requester from the facade once the batcher has
 * no further requests. processObservationResult passes each reply to the listener, either as a
 * whole or observation by observation, and then signals that the request is done.
 */
package com.landetia.platform.webui.observation.client.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.webui.observation.client.registration.ObservationListener;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.observation.shared.service.ObservationGWTServiceAsync;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;
import java.util.logging.Logger;

/**
 * Lets other elements of the UI receive observations that were 
 * requested by time range.
 */
public class ObservationRangeRequesterImpl extends AbstractBulkObservationRequester
{
	/** The logger */
    private static final Logger LOG = Logger.getLogger(ObservationRangeRequesterImpl.class.getName());
	
    /** The observation cache */
    private ClientObservationFacade cacheFacade;
    
    /** The observation listener */
    private ObservationListener listener;
    
    /** The async observation service */
    ObservationGWTServiceAsync observationGWTService = ObservationGWTServiceAsync.Util.getInstance();

	public ObservationRangeRequesterImpl(ClientObservationFacade cacheFacade, ObservationListener cacheListener,
            JxDateTime startTime, JxDateTime endTime, List<String> stationNames, List<String> variableNames,
            final int stationBatchSize, final int rangeRequesterTimeBatchSize)
    {
        super(stationBatchSize);
        this.cacheFacade = cacheFacade;
        this.listener = cacheListener;
        
        // The batcher is set before the requester is registered with the facade, so it is already
        // in place once the facade holds this requester.
        initializeRequestBatcher(startTime, endTime, stationNames, variableNames, rangeRequesterTimeBatchSize);

        cacheFacade.addRequester(this);
    }
    
    protected void initializeRequestBatcher(JxDateTime startTime, JxDateTime endTime, List<String> stationNames, List<String> variableNames, int rangeRequesterTimeBatchSize) {
        // Start and end are rebuilt from their millisecond values rather than passed on as given;
        // the station batch size comes from getProperBatchSizeToUse for this station list.
        final ClientTimeRangeObservationRequestBatcherImpl batcher = new ClientTimeRangeObservationRequestBatcherImpl(variableNames,
                stationNames, rangeRequesterTimeBatchSize, getProperBatchSizeToUse(stationNames), JxDateTimeBuilder.fromMillis(startTime.getMillis()),
                JxDateTimeBuilder.fromMillis(endTime.getMillis()), false);
        setRequestBatcher(batcher);
    }

    
	@Override
	protected void makeRequest(CalculatedObservationRequest observationRequest) throws VaiUnknownAccountException 
	{
        // A batch with no stations or no variables is not sent to the service;
        // handleRequestNotMade is called in its place.
        if(!observationRequest.getStationNames().isEmpty() && !observationRequest.getVariableList().isEmpty())
        {
            LOG.fine("getObservationsByTimeRange: " + observationRequest.getStationNames() + ", "
                    + observationRequest.getVariableList() + ", " + observationRequest.getStartTime() + ", "
                    + observationRequest.getEndTime());
            observationGWTService.getObservationsByTimeRange(observationRequest.getStationNames(), observationRequest.getVariableList(),
            		observationRequest.getStartTime(), observationRequest.getEndTime(), createObservationsRetrievalAsyncCallback(observationRequest));
        }
        else
        {
        	handleRequestNotMade();
        }

        // This check runs right after the async call is issued, so the requester can be removed
        // while the reply to its last batch is still pending.
        if(!getRequestBatcher().hasNextObservationRequest())
        {
        	LOG.fine("Remove requester after batch requests");
            cacheFacade.removeRequester(this);
        }
	}

	@Override
	protected void processObservationResult(CalculatedObservationRequest observationRequest, TimeRange<ObservationsType> observationsType) 
	{
        // If handleObservations returns true, the listener has taken the whole set; otherwise each
        // valid observation is passed on, keyed by its source id. A null result skips both paths.
        if (observationsType != null && observationsType.getObject() != null && !listener.handleObservations(observationsType.getObject()))
        {
            for (final ObservationType observationType : observationsType.getObject().getObservation())
            {
            	if (isValid(observationType))
            		listener.receiveObservation(observationType.getSource().getId(), observationType);
            }
        }
        LOG.fine("requestDone " + getRequestBatcher());
        // Runs for every result, including a null one, so the listener is told of each finished
        // request.
        listener.requestDone();
	}
	
	/**
	 * Validity is left to the shared ClientObservationResources instance; subclasses may override
	 * this check.
	 */
	protected boolean isValid(ObservationType observationType) {
		return ClientObservationResources.get().isValid(observationType);
	}
}
