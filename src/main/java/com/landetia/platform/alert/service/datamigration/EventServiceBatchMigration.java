package com.landetia.platform.alert.service.datamigration;

import com.landetia.platform.alert.service.api.AlertService;
import com.landetia.platform.configuration.service.api.ConfigurationService;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequest;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequestBuilder;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.event.data.EventQueryFilter;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.EventService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.util.DateTimeUtils;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

/**
 * Event service alarm migration class that handles paging and splitting to batches
 */
public class EventServiceBatchMigration {

    private static final Logger logger = LoggerFactory.getLogger(EventServiceBatchMigration.class);

    private final EventServiceMigration migration;

    /**
     * MAX_TIMESTAMP_VALUE means no earlier migration is recorded: the query then has no upper
     * bound and any real event time counts as earlier.
     */
    private Instant startTime = DateTimeUtils.MAX_TIMESTAMP_VALUE;
    private Instant lastProcessedEvent = DateTimeUtils.MAX_TIMESTAMP_VALUE;

    private MigrationStateConfiguration migrationStateConfiguration;

    private final EventService eventService;
    private final ConfigurationService configurationService;

    private final int batchSize;

    /**
     * Id under which the migration progress is saved and loaded; changing it makes the next run
     * start over from the newest events.
     */
    private final String configurationId = "029de3bc562242199de3bc5622f2194e";

    /**
     * Constructor
     * @param settings setting used for paging / overlap
     * @param eventService eventService instance
     * @param alertService alertService instance
     * @param configurationService configurationService instance used for storing the migration state
     */
    public EventServiceBatchMigration(
            BatchMigrationSettings settings,
            EventService eventService,
            AlertService alertService,
            ConfigurationService configurationService) {

        migration = new EventServiceMigration(alertService);

        this.configurationService = configurationService;
        this.eventService = eventService;

        batchSize = settings.getBatchSize();

        resolveMigrationStateConfiguration();

        // Must run after resolveMigrationStateConfiguration, because it reads the stored latest
        // migrated time.
        resolveStartTime(settings.processingOverlapDuration());
    }

    /**
     * Executes migration of the alarm data from event service to alert service
     * @return true if all of the alarms were processed, false if there are some (still) unprocessed
     */
    public boolean migrate() {

        SliceOffsetPaginationRequest<DtoEvent> request = createInitialEventRequest();
        SliceOffsetPaginationResponse<DtoEvent> eventPaginationResponse;

        // Pages are fetched until the service reports no next page, so the run covers everything
        // older than startTime in a single call.
        while (request != null) {

            eventPaginationResponse = getEvents(request);

            List<DtoEvent> alarmEvents = EventServiceMigration.filterAlertEvents(eventPaginationResponse);

            // Events are sent before the progress time is saved, so a stored time never gets ahead
            // of events that have not been sent.
            sendToAlertService(alarmEvents);

            request = getNextPaginationRequest(eventPaginationResponse);

            // Pages sorted by the comparator put the earliest event first, so element 0 is this
            // page's oldest alarm time.
            if (!alarmEvents.isEmpty()) {
                // record earliest alarm event time of this batch
                tryUpdatingLastProcessedEventTime(alarmEvents.get(0).getOccurred());
            }
        }

        // send unprocessed events to alert service once all event service events have been fetched
        List<DtoEvent> notProcessedList = migration.getUnprocessedEvents();

        // Ack and off events parked for alerts that never appeared are tried once more here; any
        // that fail again go back on the waiting lists.
        sendToAlertService(notProcessedList);

        printProcessingErrorEventsToLog(getErrorEvents());

        // Returns false while any ack or off event is still waiting for its alert, even when none
        // failed outright.
        return !migration.hasRemainingAlertLogEntries();
    }

    private void sendToAlertService(List<DtoEvent> alertEvents) {

        for (DtoEvent dtoEvent : alertEvents) {

            migration
                    .sendToAlertService(dtoEvent)
                    .subscribe(
                        addedDtoEvent -> addedDtoEvent.getId(),
                        error -> {
                            logger.error("sendToAlertService failed", error);
                            migration.addErrorEvent(dtoEvent);
                        });
        }
    }

    /**
     * Gives the class name, which is not the id used by resolveMigrationStateConfiguration.
     */
    static String getMigrationStateConfigurationId() {
        return MigrationStateConfiguration.class.getCanonicalName();
    }

    private void resolveMigrationStateConfiguration() {

        migrationStateConfiguration = configurationService.get(
                MigrationStateConfiguration.class,
                configurationId);

        // create new configuration if none found
        if (migrationStateConfiguration == null) {
            migrationStateConfiguration = new MigrationStateConfiguration();
            migrationStateConfiguration.setId(configurationId);
        }
    }

    private void resolveStartTime(Duration processingOverlapDuration) {

        Instant lastMigratedEventTime = migrationStateConfiguration.getLatestMigratedEventTime();

        // if no value is present, assume this is first migration (nothing in db)
        if (lastMigratedEventTime != null) {
            // The overlap moves the query end later than the last saved time, so a boundary that
            // was cut off is fetched again. For example, a saved time of 10:00 and a 5 min overlap
            // give an end of 10:05. Already migrated items are then reported as
            // IllegalStateException and skipped.
            startTime = lastMigratedEventTime.plus(processingOverlapDuration);

            lastProcessedEvent = lastMigratedEventTime;
        }
    }

    private SliceOffsetPaginationRequest<DtoEvent> createInitialEventRequest() {

        SliceOffsetPaginationRequestBuilder<DtoEvent> builder = new SliceOffsetPaginationRequestBuilder<>();

        builder
            .offset(0)
            .limit(batchSize);

        return builder.build();
    }

    private SliceOffsetPaginationResponse<DtoEvent> getEvents(SliceOffsetPaginationRequest<DtoEvent> request) {
        EventQueryFilter.EventQueryFilterBuilder eventQueryFilterBuilder = new EventQueryFilter.EventQueryFilterBuilder();

        // Every event older than startTime is fetched; the lower bound is left open.
        eventQueryFilterBuilder
            .start(DateTimeUtils.MIN_TIMESTAMP_VALUE)
            .end(startTime);

        return eventService.getEvents(request, eventQueryFilterBuilder.build());
    }

    private static SliceOffsetPaginationRequest<DtoEvent> getNextPaginationRequest(
            SliceOffsetPaginationResponse<DtoEvent> eventPaginationResponse) {

        if (eventPaginationResponse.hasNext()) {
            return eventPaginationResponse.nextRequest();
        }

        return null;
    }

    private void tryUpdatingLastProcessedEventTime(Instant currentEventTime) {
        // Only an earlier time moves the mark, so the saved value only ever goes backward in time
        // and the next run resumes below it.
        if (currentEventTime != null && currentEventTime.isBefore(lastProcessedEvent)) {
            lastProcessedEvent = currentEventTime;
            migrationStateConfiguration.setLatestMigratedEventTime(lastProcessedEvent);
            configurationService.save(migrationStateConfiguration);
        }
    }

    /**
     * Returns list of all error events during processing
     *
     * @return list of events that failed during processing
     */
    public List<DtoEvent> getErrorEvents() {
        return migration.getProcessingErrorEvents();
    }

    /**
     * Prints list of events that had errors to log
     * @param errorEvents list of events that had errors
     */
    public void printProcessingErrorEventsToLog(List<DtoEvent> errorEvents) {
        for (DtoEvent event:errorEvents) {
            logger.info(event.toString());
        }
    }
}
