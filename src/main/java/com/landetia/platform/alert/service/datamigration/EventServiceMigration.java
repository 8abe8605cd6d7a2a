package com.landetia.platform.alert.service.datamigration;

import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.AlertLogEntry;
import com.landetia.platform.alert.service.api.AlertService;
import com.landetia.platform.data.pagination.response.PaginationResponse;
import com.landetia.platform.event.service.api.AlertAckEvent;
import com.landetia.platform.event.service.api.AlertEvent;
import com.landetia.platform.event.service.api.AlertOffEvent;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.validation.ValidationFailedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import rx.Observable;
import rx.Subscriber;

/**
 * Reads old event service alarm data and sends it to alert service
 */
public class EventServiceMigration {

    private static final Logger logger = LoggerFactory.getLogger(EventServiceMigration.class);

    private final List<AlertAckEvent> delayedAlertAckEntries = new ArrayList<>();
    private final List<AlertOffEvent> delayedAlertOffEntries = new ArrayList<>();

    private List<AlertAckEvent> addToDelayedAlertAckEntries = new ArrayList<>();
    private List<AlertOffEvent> addToDelayedAlertOffEntries = new ArrayList<>();

    private final List<DtoEvent> processingErrorEvents = new ArrayList<>();

    private final AlertService alertService;

    /**
     * Constructor
     * @param alertService alertService instance
     */
    public EventServiceMigration(AlertService alertService) {
        this.alertService = alertService;
    }

    /**
     *  Returns all alarm events from the original event list
     * @return filtered event list that contains only alarm data (alert / alertOff / ack events)
     */
    public static List<DtoEvent> filterAlertEvents(PaginationResponse<DtoEvent> original) {
        List<String> alarmEventNames = Arrays.asList(
                DtoEvent.DtoEventType.ALERT_EVENT.getDtoTypeName(),
                DtoEvent.DtoEventType.ALERT_OFF_EVENT.getDtoTypeName(),
                DtoEvent.DtoEventType.ACK_EVENT.getDtoTypeName());

        // Adapts the pagination response to a Stream through its iterator, without copying it
        // first.
        Iterable<DtoEvent> iterable = original::iterator;
        Stream<DtoEvent> targetStream = StreamSupport.stream(iterable.spliterator(), false);

        List<DtoEvent> eventList = targetStream
            .filter((dtoEvent) -> alarmEventNames.contains(dtoEvent.getDtoTypeName()))
            .collect(Collectors.toList());

        // The sort keeps each alert event ahead of its ack and off events when timestamps match,
        // so log entries usually find their alert already created.
        eventList.sort(getDtoEventComparator());

        return eventList;
    }

    /**
     * Returns comparator that is used to keep correct order for the alarm events
     * @return comparator
     */
    public static Comparator<DtoEvent> getDtoEventComparator() {
        // Events are ordered by occurred time, earliest first. When times are equal, an AlertEvent
        // comes before an ack or off event; any other pair counts as equal. getOccurred must not
        // be null.
        return (o1, o2) -> {

            if (o1.getOccurred().equals(o2.getOccurred())) {
                // keep alert event before ack/off events in case of equal timestamps
                if (isAlertStartingEvent(o1) && isAlertContinuationEvent(o2)) {
                    return -1;
                }

                if (isAlertContinuationEvent(o1) && isAlertStartingEvent(o2)) {
                    return 1;
                }

                return 0;
            }

            if (o1.getOccurred().isBefore(o2.getOccurred())) {
                return -1;
            }

            return 1;
        };
    }

    private static boolean isAlertStartingEvent(DtoEvent o1) {
        return o1 instanceof AlertEvent;
    }

    private static boolean isAlertContinuationEvent(DtoEvent o2) {
        return o2 instanceof AlertOffEvent || o2 instanceof AlertAckEvent;
    }

    /**
     * Send dtoEvent into the alert service (only alert, alert off and ack events are sent)
     * @param dtoEvent event to send
     * @return Observable which returns added dtoEvent
     */
    public Observable<DtoEvent> sendToAlertService(DtoEvent dtoEvent) {
        // Work runs on each subscription, and onCompleted is sent even for event types that are
        // not handled. The nested alert-service calls are not awaited, so an onError may arrive
        // after completion.
        Observable.OnSubscribe<DtoEvent> subscriptionHandler = subscriber -> {

            if (dtoEvent.getDtoTypeName().equals(DtoEvent.DtoEventType.ALERT_EVENT.getDtoTypeName())) {
                sendToAlertService((AlertEvent) dtoEvent, subscriber);

            } else if (dtoEvent.getDtoTypeName().equals(DtoEvent.DtoEventType.ALERT_OFF_EVENT.getDtoTypeName())) {
                sendAlertOffEventToAlertService((AlertOffEvent)dtoEvent, subscriber);

            } else if (dtoEvent.getDtoTypeName().equals(DtoEvent.DtoEventType.ACK_EVENT.getDtoTypeName())) {
                sendAlertAckEventToAlertService((AlertAckEvent)dtoEvent, subscriber);
            }

            subscriber.onCompleted();
        };

        return Observable.create(subscriptionHandler);
    }

    /**
     * Returns true if there still are alarm entries that were not successfully processed
     * @return true if unprocessed alarm entries remain
     */
    public boolean hasRemainingAlertLogEntries() {
        return  !delayedAlertAckEntries.isEmpty() ||
                !delayedAlertOffEntries.isEmpty() ||
                !addToDelayedAlertAckEntries.isEmpty() ||
                !addToDelayedAlertOffEntries.isEmpty();
    }

    /**
     * The event is sent, and removed from the waiting list, only when it belongs to the alert just
     * added.
     */
    private boolean tryProcessDelayedEvent(String alertId, AlertAckEvent event, Subscriber<? super DtoEvent> subscriber) {
        if (event.getAlertId().equals(alertId)) {
            sendAlertAckEventToAlertService(event, subscriber);
            return true;
        }
        return false;
    }

    private boolean tryProcessDelayedEvent(String alertId, AlertOffEvent event, Subscriber<? super DtoEvent> subscriber) {
        if (event.getAlertId().equals(alertId)) {
            sendAlertOffEventToAlertService(event, subscriber);
            return true;
        }
        return false;
    }

    private void processDelayedAlertLogEntries(String alertId, Subscriber<? super DtoEvent> subscriber) {
        // New waiting entries are held in separate lists and merged here, so sends made during
        // removeIf add to a fresh list instead of the one being iterated.
        delayedAlertAckEntries.addAll(addToDelayedAlertAckEntries);
        // Replaced rather than cleared, because an entry that fails again during the removeIf
        // below must land in the new list.
        addToDelayedAlertAckEntries = new ArrayList<>();
        delayedAlertAckEntries.removeIf((event) -> tryProcessDelayedEvent(alertId, event, subscriber));

        delayedAlertOffEntries.addAll(addToDelayedAlertOffEntries);
        addToDelayedAlertOffEntries = new ArrayList<>();
        delayedAlertOffEntries.removeIf((event) -> tryProcessDelayedEvent(alertId, event, subscriber));
    }

    private void sendToAlertService(AlertEvent alertEvent, Subscriber<? super DtoEvent> subscriber) {
        Alert alert = AlertEventMigration.convertToAlert(alertEvent);

        alertService
            .addAlert(alert)
            .subscribe(
                addedAlert -> {
                    subscriber.onNext(alertEvent);
                    // Once the alert exists, ack and off entries that were waiting for its id are
                    // retried.
                    processDelayedAlertLogEntries(addedAlert.getId(), subscriber);
                },
                error -> {

                    // IllegalStateException is read as "already migrated" and counts as success,
                    // so overlapping or rerun batches are idempotent.
                    if (error instanceof IllegalStateException) {
                        logger.info("Alert {} already migrated to alert service", alertEvent.getId());
                        subscriber.onNext(alertEvent);
                        return;
                    }

                    if (error instanceof ValidationFailedException) {
                        logger.error(
                                "Alert failed to validate. Error: {}. AlertEvent: {}. Alert: {}",
                                error,
                                alertEvent,
                                alert);
                    }

                    // The alert is recorded as an error only after onError has been emitted.
                    subscriber.onError(error);
                    processingErrorEvents.add(alertEvent);
                });
    }

    private <T extends DtoEvent> void sendToAlertService(
            T event,
            AlertLogEntry alertLogEntry,
            String alertId,
            List<T> delayedEventsList,
            Subscriber<? super DtoEvent> subscriber) {

        alertService.addAlertLogEntry(alertId, alertLogEntry).subscribe(
                addedAlert -> subscriber.onNext(event),
                error -> {
                    if (error instanceof ValidationFailedException) {
                        logger.error(
                                "AlertLogEntry for alert {} failed to validate. Error: {}. Event: {}. AlertLogEntry: {}",
                                alertId,
                                error,
                                event,
                                alertLogEntry);

                        processingErrorEvents.add(event);
                        subscriber.onError(error);

                    } else if (error instanceof IllegalStateException) {
                        logger.info(
                                "AlertLogEntry {} for alert {} already migrated to alert service",
                                event.getId(),
                                alertId);
                        subscriber.onNext(event);
                    } else if (error instanceof NotFoundException) {

                        // when trying to add log entry to non-existing alert, put it on "waiting list"
                        delayedEventsList.add(event);
                    } else {

                        processingErrorEvents.add(event);
                        subscriber.onError(error);
                    }
                });
    }

    private void sendAlertAckEventToAlertService(AlertAckEvent alertAckEvent, Subscriber<? super DtoEvent> subscriber) {
        AlertLogEntry alertLogEntry = AlertEventMigration.convertToAlertLogEntry(alertAckEvent);

        sendToAlertService(
                alertAckEvent,
                alertLogEntry,
                alertAckEvent.getAlertId(),
                addToDelayedAlertAckEntries,
                subscriber);
    }

    private void sendAlertOffEventToAlertService(AlertOffEvent alertOffEvent, Subscriber<? super DtoEvent> subscriber) {
        AlertLogEntry alertLogEntry = AlertEventMigration.convertToAlertLogEntry(alertOffEvent);

        sendToAlertService(
                alertOffEvent,
                alertLogEntry,
                alertOffEvent.getAlertId(),
                addToDelayedAlertOffEntries,
                subscriber);
    }

    /**
     * Returns all events that have not yet been processed into alert service.
     * Returned events are removed from the internal waiting lists by this method call
     * @return list of events that were not processed
     */
    public List<DtoEvent> getUnprocessedEvents() {

        // The lists are drained staging first and then main, and the result is re-sorted by time,
        // so the order in which they are added does not matter.
        List<DtoEvent> returnList = new LinkedList<>();

        // add all dto events that were not yet processed
        returnList.addAll(addToDelayedAlertAckEntries);
        addToDelayedAlertAckEntries.removeAll(returnList);

        returnList.addAll(addToDelayedAlertOffEntries);
        addToDelayedAlertOffEntries.removeAll(returnList);

        returnList.addAll(delayedAlertAckEntries);
        delayedAlertAckEntries.removeAll(returnList);

        returnList.addAll(delayedAlertOffEntries);
        delayedAlertOffEntries.removeAll(returnList);

        // sort events and return list
        returnList.sort(getDtoEventComparator());

        return returnList;
    }

    /**
     * Adds event into list of errors that are returned once all events have been processed
     * @param e event that should be added to list of errors
     */
    public void addErrorEvent(DtoEvent e) {
        processingErrorEvents.add(e);
    }

    /**
     * Returns all events that failed during processing
     * @return list of events that returned an error during processing
     */
    public List<DtoEvent> getProcessingErrorEvents() {
        // Read-only view of the live list; later errors show up in it as well.
        return Collections.unmodifiableList(processingErrorEvents);
    }
}
