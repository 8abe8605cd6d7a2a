/*
 * Builds the batch of fresh observations for the cache by asking every JxObservationService in
 * turn. getReportingStations gathers the stations that updated in the last 30 minutes. For each of
 * them, computeStartTime picks the instant just after the last known observation, at most one hour
 * back. getLatestObservations then fetches data from that instant, records the newest time through
 * the service that returned it, and wraps the data as a time range ending at that time.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.wx.service.JxObservationService;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.source.v1.SourceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ObservationCacheUpdaterProviderImpl implements ObservationCacheUpdaterProvider {

    private static final Logger LOG = LoggerFactory.getLogger(ObservationCacheUpdaterProviderImpl.class);

    /**
     * Window, in minutes before the current clock, in which a station must have updated to be
     * queried.
     */
    protected static final int NB_MINUTES_FOR_REPORTING_STATIONS = 30;

    private final List<JxObservationService> jxObservationServices;

    @Autowired
    public ObservationCacheUpdaterProviderImpl(final List<JxObservationService> jxObservationServices) {
        this.jxObservationServices = jxObservationServices;
    }

    /**
     * Collects, for each recently reporting station, the observations made since the last known observation, each as
     * a time range ending at the station's most recent observation time.
     */
    @Override
    public Collection<TimeRange<ObservationType>> getLatestObservations() throws ObservationServiceException {

        // Checked before any query, so a missing service list fails with a service exception
        // instead of a NullPointerException further in.
        if (jxObservationServices == null) {
            throw new ObservationServiceException("Jx observation provider not set");
        }

        // Not final: it can be pushed forward for one station, and the shifted value then carries
        // over to every later station in the loop.
        JxDateTime endTime = JxDateTimeBuilder.fromNow();
        final List<SourceType> sourceTypes = getReportingStations();
        final Collection<TimeRange<ObservationType>> timeRanges = new ArrayList<>();

        if (!sourceTypes.isEmpty()) {

            for (final SourceType sourceType : sourceTypes) {

                // Sources without an id are logged and skipped, since every query below is keyed
                // by the id.
                if (sourceType.getId() != null) {

                    final JxDateTime startTime = computeStartTime(endTime, sourceType);

                    // Keeps the window non-empty: if the start is at or after the end, the end
                    // moves 10 seconds past the start; e.g. a start of 12:00:00.001 against an end
                    // of 12:00:00 makes the end 12:00:10.001.
                    if (endTime.isBeforeOrEqual(startTime))
                    {
                        endTime = startTime.plusSeconds(10);
                    }

                    for (final JxObservationService obsService : jxObservationServices) {
                        // A null result, or one without data values, means this service has
                        // nothing new for the station, and the next service is asked.
                        final ObservationType observationTypeStation = obsService.getObservation(sourceType.getId(), startTime, null);
                        if (observationTypeStation == null || observationTypeStation.getDataValues()
                                                                                    .isEmpty()) {
                            continue;
                        }
                        // The returned time becomes the end of the cached range for this station
                        // and service.
                        final JxDateTime endRange = obsService.updateMostRecentObservation(sourceType.getId(), observationTypeStation);

                        // A range must end strictly after its start; an end equal to or before the
                        // start, or a null end, is logged and the data is dropped.
                        if (endRange == null || !endRange.isAfter(startTime)) {
                            LOG.warn("End range invalid. source: {} startTime: {} endRange: {}",
                                     sourceType.getId(),
                                     startTime,
                                     endRange);
                            continue;
                        }
                        //add the observation type for caching.
                        final TimeRange<ObservationType> timeRange = new TimeRange<>(startTime, endRange, observationTypeStation);
                        timeRanges.add(timeRange);
                    }

                } else {
                    LOG.warn("SourceType ID is null for: {}", sourceType);
                }
            }

        } else {
            LOG.warn("No Reporting Stations returned");
        }

        // Returns an empty collection, never null, when no station or service yields data.
        return timeRanges;
    }

    /**
     * Starts just after the station's last known observation, taken from the first service that
     * reports one. With endTime 12:00: a last observation at 11:50 gives 11:50:00.001; none, or
     * one later than 12:00, gives 11:50; a last observation before 11:00 is raised to 11:00.
     */
    protected JxDateTime computeStartTime(final JxDateTime endTime, final SourceType sourceType) throws ObservationServiceException {

        final JxDateTime after = JxDateTimeBuilder.fromNow()
                                                  .minusHours(1);
        JxDateTime mostRecentObservation = null;

        // Services are asked in list order, and the first non-null time wins.
        for (final JxObservationService jxObservationService : jxObservationServices) {
            mostRecentObservation = jxObservationService.getMostRecentObservationTime(sourceType.getId(), after);
            if (mostRecentObservation != null) {
                break;
            }
        }

        // A time later than endTime is not used; a ten-minute lookback from endTime replaces it.
        if (mostRecentObservation == null || endTime.isBefore(mostRecentObservation)) {
            mostRecentObservation = endTime.minusMinutes(10);
        } else {
            //bump up by one millisecond so as not to retrieve the same observation that was cached last.
            mostRecentObservation = mostRecentObservation.plusMillis(1);
        }

        // Caps the lookback at one hour before endTime, so a long-silent station is never read
        // from further back.
        if (endTime.minusHours(1)
                   .isAfter(mostRecentObservation)) { // if jxstation doesnt update data for hour or so
            mostRecentObservation = endTime.minusHours(1);
        }

        return mostRecentObservation;

    }

    /**
     * Stations from all services are concatenated in service order, and a null list is skipped. A
     * station reported by two services appears twice, so getLatestObservations processes it twice.
     */
    List<SourceType> getReportingStations() throws ObservationServiceException {

        // The window is measured from the current clock, not from the caller's endTime.
        final JxDateTime from = JxDateTimeBuilder.fromNow()
                                                 .minusMinutes(NB_MINUTES_FOR_REPORTING_STATIONS);

        // aggregate all SourceTypes (queries each service in turn)
        final List<SourceType> result = new ArrayList<>();
        for (final JxObservationService jxObservationService : jxObservationServices) {
            final List<SourceType> sourceTypeList = jxObservationService.findRecentlyUpdated(from);
            if (sourceTypeList != null) {
                result.addAll(sourceTypeList);
            }
        }
        return result;
    }
}
