/*
 * Answers observation queries for a station by reading from the platform's source and observation
 * services, blocking on each reactive call, and turns the results into JX XML types through the
 * mapper. A station name is used directly as the source id. In the two per-station methods a
 * not-found error ends in null and a debug log. Any other runtime failure, and any failure in the
 * other methods, is wrapped in an ObservationServiceException naming the station or the operation.
 */
package com.landetia.wx.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.sdk.exception.ResourceNotFoundException;
import com.landetia.platform.sdk.observation.Observation;
import com.landetia.platform.sdk.observation.ObservationService;
import com.landetia.platform.sdk.pagination.Page;
import com.landetia.platform.sdk.source.Source;
import com.landetia.platform.sdk.source.SourceService;
import com.landetia.platform.webui.observation.service.Vsp2JxObservationMapper;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.source.v1.SourceType;
import com.landetia.xml.schema.jx.source.v1.SourcesType;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Observation provider over the platform services (the SDK's source and observation services). A station name is
 * the id of a source of the platform.
 */
@Component
public class VspJxObservationServiceImpl extends JxObservationServiceImpl {

    private static final Logger LOG = LoggerFactory.getLogger(VspJxObservationServiceImpl.class);

    private final ObservationService observationService;

    private final SourceService sourceService;

    private final Vsp2JxObservationMapper mapper;

    @Autowired
    public VspJxObservationServiceImpl(final ObservationService observationService, final SourceService sourceService,
            final Vsp2JxObservationMapper mapper) {
        this.observationService = observationService;
        this.sourceService = sourceService;
        this.mapper = mapper;
    }

    /**
     * @param endTime end of the window, or null for now
     * @return the observations of the station in the window, or null when the platform has no such source
     */
    @Override
    public ObservationType getObservation(final String stationName, final JxDateTime fetchStart, final JxDateTime endTime)
            throws ObservationServiceException {
        try {
            // The source is read first, so an unknown station ends in null before any observation
            // query is made.
            final Source source = sourceService.getSource(stationName).toBlocking().value();
            final Instant end = endTime == null ? Instant.now() : Instant.ofEpochMilli(endTime.getMillis());
            // toList().toBlocking().single() waits until the paged stream completes and gives all
            // its observations as one list; fetchStart must not be null, since its millis are read
            // here.
            final List<Observation> observations = Page.pageThroughAllForward(observationService.getObservations(
                    stationName, observationService.generatePageQueryCriteria(Instant.ofEpochMilli(fetchStart.getMillis()),
                            end, Page.DEFAULT_LIMIT))).toList().toBlocking().single();
            final ObservationType observationType = mapper.createObservationShell(source);
            // Each observation is converted against the same source and appended to the shell in
            // stream order.
            for (final Observation observation : observations) {
                observationType.getDataValues().add(mapper.convert(observation, source));
            }
            return observationType;
        } catch (ResourceNotFoundException e) {
            LOG.debug("No source {}", stationName);
            return null;
        } catch (RuntimeException e) {
            throw new ObservationServiceException("Failed to get the observations of " + stationName, e);
        }
    }

    /**
     * @param startTime earliest observation time accepted, or null for any
     * @return the newest observation of the station, or null when there is none since the start time
     */
    @Override
    public ObservationType getLastReceivedObservation(final String stationName, final JxDateTime startTime)
            throws ObservationServiceException {
        try {
            // singleOrDefault(null) gives null when the stream emits nothing, and the next check
            // treats that like a too-old observation.
            final Observation latest = observationService.getLatestObservation(stationName).toBlocking().singleOrDefault(null);
            // Only an observation strictly earlier than the start is rejected: with a start of
            // 1000 ms, one observed at 999 ms gives null and one at 1000 ms is returned.
            if (latest == null || (startTime != null && latest.getObserved().toEpochMilli() < startTime.getMillis())) {
                return null;
            }
            // The source is fetched only after an observation has passed the check, so a station
            // without a recent one costs a single call.
            final Source source = sourceService.getSource(stationName).toBlocking().value();
            final ObservationType observationType = mapper.createObservationShell(source);
            observationType.getDataValues().add(mapper.convert(latest, source));
            return observationType;
        } catch (ResourceNotFoundException e) {
            LOG.debug("No source or observation {}", stationName);
            return null;
        } catch (RuntimeException e) {
            throw new ObservationServiceException("Failed to get the last observation of " + stationName, e);
        }
    }

    /**
     * @return the sources of the platform that have an observation made after the given time
     */
    @Override
    public List<SourceType> findRecentlyUpdated(final JxDateTime after) throws ObservationServiceException {
        try {
            final List<Source> sources = sourceService.getSources().toList().toBlocking().single();
            final Set<String> sourceIds = new HashSet<>();
            for (final Source source : sources) {
                sourceIds.add(source.getId());
            }
            // With no sources the observation query is skipped and an empty list is returned.
            if (sourceIds.isEmpty()) {
                return new ArrayList<>();
            }
            // The observations in the window from after to now are reduced to their source ids;
            // the set drops repeated ids.
            final Set<String> reportingIds = new HashSet<>(observationService.getLatestObservationsInTimeWindow(sourceIds,
                    Instant.ofEpochMilli(after.getMillis()), Instant.now()).map(Observation::getSourceId)
                    .toList().toBlocking().single());
            final List<Source> reporting = new ArrayList<>();
            // Filtering the fetched list keeps the platform's source order: for sources A, B and C
            // with reports from C and A, the result is A, C.
            for (final Source source : sources) {
                if (reportingIds.contains(source.getId())) {
                    reporting.add(source);
                }
            }
            return mapper.convert(reporting).getSource();
        } catch (RuntimeException e) {
            throw new ObservationServiceException("Failed to find the recently updated sources", e);
        }
    }

    @Override
    public SourcesType getAllSources() throws ObservationServiceException {
        try {
            return mapper.convert(sourceService.getSources().toList().toBlocking().single());
        } catch (RuntimeException e) {
            throw new ObservationServiceException("Failed to get the sources", e);
        }
    }
}
