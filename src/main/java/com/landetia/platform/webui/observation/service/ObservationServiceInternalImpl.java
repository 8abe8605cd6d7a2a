/*
 * Assembles multi-source observation results from per-source lookups in ObservationFacadeStrategy,
 * with no session check. Each query loops over the source names, asks the strategy about each
 * source and drops null results. It optionally narrows each result to the requested capabilities
 * through ObservationUtils, then wraps the collected results in a TimeRange. The overloads without
 * a capability list pass null, which disables filtering. The latest and by-time-range queries
 * return null when no source produced data, while the last-received query always returns a range,
 * possibly with no observations.
 */
package com.landetia.platform.webui.observation.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.observation.shared.service.ObservationUtils;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Internal implementation that doesn't do user session validation.
 */
@Component
public class ObservationServiceInternalImpl implements ObservationServiceInternal {

    private final ObservationUtils observationUtils;

    private final ObservationFacadeStrategy observationFacadeStrategy;

    /**
     * Constructs.
     * 
     * @param observationFacadeStrategy
     * @param observationUtils utils needed.
     */
    @Autowired
    public ObservationServiceInternalImpl(ObservationFacadeStrategy observationFacadeStrategy,
            ObservationUtils observationUtils) {

        this.observationUtils = observationUtils;
        this.observationFacadeStrategy = observationFacadeStrategy;
    }

    @Override
    public TimeRange<ObservationsType> getLastReceivedObservations(List<String> sourceNames)
            throws ObservationServiceException {

        final ObservationsType observationsType = new ObservationsType();
        final JxDateTime endTime = JxDateTimeBuilder.fromNow();
        // The reported range is a fixed one-second window ending now, e.g. now at 10000 ms gives
        // 9000 to 10000 ms. It is not derived from the observations' own timestamps.
        final JxDateTime startTime = JxDateTimeBuilder.fromMillis(endTime.getMillis() - 1000);

        for (String sourceName : sourceNames) {
            final ObservationType observationType = observationFacadeStrategy
                    .basicGetLastReceivedSourceObservations(sourceName);
            // Sources with nothing received are left out rather than failing the whole request.
            if (observationType != null) {
                observationsType.getObservation().add(observationType);
            }
        }
        return new TimeRange<ObservationsType>(startTime, endTime, observationsType);
    }

    @Override
    public TimeRange<ObservationsType> getLatestObservations(List<String> stationNames)
            throws ObservationServiceException {
        return getLatestObservations(stationNames, null);
    }

    @Override
    public TimeRange<ObservationsType> getLatestObservations(List<String> sourceNames, List<String> capabilities)
            throws ObservationServiceException {

        final List<TimeRange<ObservationType>> timeRanges = new ArrayList<TimeRange<ObservationType>>();
        // Stays null when no source returns a range, including when the source list is empty.
        TimeRange<ObservationsType> observationsType = null;

        for (String sourceName : sourceNames) {
            final TimeRange<ObservationType> observationType = internalGetLatestObservation(sourceName, capabilities);
            if (observationType != null) {
                timeRanges.add(observationType);
            }
        }

        if (!timeRanges.isEmpty()) {
            // Merging the per-source ranges into one bounded result is left to ObservationUtils.
            observationsType = observationUtils.asTimeBoundObservationsType(timeRanges);
        }

        return observationsType;
    }

    /**
     * Gets the latest observation of a source, filtered to the given capabilities when they are given.
     * 
     * @param sourceName
     * @param capabilities
     * @return
     * @throws ObservationServiceException
     */
    TimeRange<ObservationType> internalGetLatestObservation(String sourceName, List<String> capabilities)
            throws ObservationServiceException {

        TimeRange<ObservationType> timeRange = observationFacadeStrategy.basicGetLatestSourceObservations(sourceName);

        // Filter observations to capabilities before sending response.
        if (capabilities != null) {
            // Without capabilities, the strategy's result is returned as is, even when it is null.
            // With capabilities, a missing range or a missing observation yields null; otherwise
            // the filtered observation keeps the original time range.
            if (timeRange != null && timeRange.getObject() != null) {
                final ObservationType observationType = observationUtils.filterObservations(timeRange.getObject(),
                        capabilities);
                // A new TimeRange is built rather than altering the one returned by the strategy.
                timeRange = new TimeRange<ObservationType>(timeRange.getTimeRange(), observationType);
            }
            else {
                return null;
            }
        }
        return timeRange;
    }

    @Override
    public TimeRange<ObservationsType> getObservationsByTimeRange(List<String> sourceNames, JxDateTime startTime,
            JxDateTime endTime) throws ObservationServiceException {

        return getObservationsByTimeRange(sourceNames, null, startTime, endTime);
    }

    @Override
    public TimeRange<ObservationsType> getObservationsByTimeRange(List<String> sourceNames, List<String> capabilities,
            JxDateTime startTime, JxDateTime endTime) throws ObservationServiceException {

        final List<ObservationType> observationTypes = new ArrayList<ObservationType>();
        for (String sourceName : sourceNames) {
            final ObservationType observationType = internalGetObservations(sourceName, capabilities, startTime,
                    endTime);
            if (observationType != null) {
                observationTypes.add(observationType);
            }
        }

        if (!observationTypes.isEmpty()) {
            final ObservationsType observationsType = observationUtils.asObservationsType(observationTypes);
            // The returned range echoes the requested start and end times, not the span of the
            // data that was found.
            return new TimeRange<ObservationsType>(startTime, endTime, observationsType);
        }

        // Null, not an empty collection, signals that no source had observations in the window.
        return null;
    }

    public ObservationType internalGetObservations(String sourceName, List<String> capabilities,
            JxDateTime startTime, JxDateTime endTime) throws ObservationServiceException {

        // Filtering is skipped when the strategy returns null or no capabilities were given, so a
        // null passes straight back to the caller, which drops it.
        ObservationType observationType = observationFacadeStrategy.basicGetSourceObservations(sourceName, startTime,
                endTime);
        // Filter observations to capabilities before sending response.
        if (observationType != null && capabilities != null) {
            observationType = observationUtils.filterObservations(observationType, capabilities);
        }
        return observationType;
    }
}
