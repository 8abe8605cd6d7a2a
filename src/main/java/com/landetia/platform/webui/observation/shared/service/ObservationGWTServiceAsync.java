package com.landetia.platform.webui.observation.shared.service;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.List;

/**
 * Interface that provides asynchronous implementation of {@link ObservationService}.
 */
public interface ObservationGWTServiceAsync {

    /**
     * The asynchronously-callable version of {@link ObservationService#getLatestObservations(List)}.
     * 
     * @param stations an async version of {@link ObservationService#getLatestObservations(List)}
     * @param callback call back for async service
     * 
     */
    public void getLatestObservations(List<String> stations, AsyncCallback<TimeRange<ObservationsType>> callback);

    /**
     * The asynchronously-callable version of {@link ObservationService#getLatestObservations(List,List)}.
     * 
     * @param stations an async version of {@link ObservationService#getLatestObservations(List,List)()}
     * @param parameters an async version of {@link ObservationService#getLatestObservations(List,List)()}
     * @param callback call back for async service
     * 
     */
    public void getLatestObservations(List<String> stations,List<String> parameters, AsyncCallback<TimeRange<ObservationsType>> callback);

    /**
     * The asynchronously-callable version of {@link ObservationService#getLastReceivedObservations(List)}.
     * 
     * @param stations an async version of {@link ObservationService#getLastReceivedObservations(List)}
     * @param callback call back for async service
     * 
     */
    public void getLastReceivedObservations(List<String> stations, AsyncCallback<TimeRange<ObservationsType>> callback);

    /**
     * The asynchronously-callable version of {@link ObservationService#getObservationsByTimeRange(List, JxDateTime,
     * JxDateTime)}.
     * 
     * @param stations an async version of {@link ObservationService#getObservationsByTimeRange(List, JxDateTime,
     * JxDateTime)}s
     * @param startTime async version of {@link ObservationService#getObservationsByTimeRange(List, JxDateTime,
     * JxDateTime)}s
     * @param endTime async version of {@link ObservationService#getObservationsByTimeRange(List, JxDateTime,
     * JxDateTime)}s
     * @param callback call back for async service
     * 
     */
    public void getObservationsByTimeRange(List<String> stations, JxDateTime startTime, JxDateTime endTime,
            AsyncCallback<TimeRange<ObservationsType>> callback);
    
    /**
     * The asynchronously-callable version of {@link ObservationService#getObservationsByTimeRange(List, List<String>,
     * JxDateTime, JxDateTime)}.
     * 
     * @param stations an async version of {@link ObservationService#getObservationsByTimeRange(List, JxDateTime,
     * JxDateTime)}s
     * @param parameters an async version of {@link ObservationService#getObservationsByTimeRange(List, List<String>,
     * JxDateTime, JxDateTime)}s
     * @param startTime async version of {@link ObservationService#getObservationsByTimeRange(List, JxDateTime,
     * JxDateTime)}s
     * @param endTime async version of {@link ObservationService#getObservationsByTimeRange(List, JxDateTime,
     * JxDateTime)}s
     * @param callback call back for async service
     * 
     */
    public void getObservationsByTimeRange(List<String> stations, List<String> parameters, JxDateTime startTime, JxDateTime endTime,
            AsyncCallback<TimeRange<ObservationsType>> callback);

    /**
     * Utility class for {@link ObservationGWTServiceAsync}.
     * 
     */
    public static final class Util {

        /**
         * Lazily created proxy shared by all callers; GWT client code runs on one thread, so there
         * is no locking.
         */
        private static ObservationGWTServiceAsync instance;

        /**
         * Returns a singleton instance of {@link ObservationGWTServiceAsync}.
         * 
         * @return a new instance of the service proxy object.
         */
        public static final ObservationGWTServiceAsync getInstance() {

            if (instance == null) {
                // GWT.create builds the generated async proxy for the synchronous
                // ObservationGWTService interface; it is made once and reused.
                instance = GWT.create(ObservationGWTService.class);
            }
            return instance;
        }

        /**
         * Private constructor for the utility class.
         */
        private Util() {
            // private constructor for utility class.
        }
    }
}
