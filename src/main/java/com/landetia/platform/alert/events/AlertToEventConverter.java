package com.landetia.platform.alert.events;

import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.AlertLogEntry;
import com.landetia.platform.alert.service.api.AlertStateChange;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.DtoEventBuilder;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.extension.CustomData;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Converts {@link Alert} into {@link DtoEvent}.
 */
public class AlertToEventConverter {

    /**
     * Alert code as custom data key.
     */
    public static final String ALERT_CODE_KEY = "ALERT_CODE";


    /**
     * A value which defines how long the event may live in memory in case that
     * the event cannot be routed to the service provider until considering the
     * event expired.
     * <p>
     * Default value is
     * {@link EventRestBridge#DEFAULT_EVENT_TIME_TO_LIVE}.
     * <p>
     * The value can be reconfigured at runtime via {@linkplain
     * #setEventTimeToLive(java.time.Duration) } method.
     */
    private Duration eventTimeToLive = EventRestBridge.DEFAULT_EVENT_TIME_TO_LIVE;

    /**
     * A value which defines how often the event shall be tried resend in case
     * that the event cannot be routed to the service provider.
     * <p>
     * Default value is
     * {@link EventRestBridge#DEFAULT_EVENT_TIME_TO_RESEND}.
     * <p>
     * The value can be reconfigured at runtime via
     * {@linkplain #setEventTimeToResend(java.time.Duration)} method.
     */
    private Duration eventTimeToResend = EventRestBridge.DEFAULT_EVENT_TIME_TO_RESEND;

    /**
     * Converts given {@link Alert alert}'s latest log entry into
     * {@link DtoEvent Event}.
     *
     * @param alert The given alert, which latest log entry is converted into
     *        {@link DtoEvent Event}.
     * @return The created {@link DtoEvent Event}.
     */
    public DtoEvent convertLatestAlertStateChangeToDtoEvent(Alert alert) {

        if (alert == null) {
            throw new IllegalArgumentException("Alert is null.");
        }

        final DtoEventBuilder builder = createDtoEventBuilderBasedOnStateChange(alert);
        AlertLogEntry lastEntry = getLastLogEntry(alert);

        builder.code(alert.getCode())
               .message(lastEntry.getMessage())
               .source(getSourceIdForDtoEvent(alert))
               .occurred(lastEntry.getOccurred())
               .timeToLive(eventTimeToLive)
               .timeToResend(eventTimeToResend);

        fillCustomDataInBuilderForDtoEvent(builder, alert);

        return builder.build();
    }

    /**
     * Returns the latest log entry from given alert.
     *
     * @param alert The given alert containing the latest log entry to be
     *        retrieved.
     * @return The latest log entry.
     */
    private AlertLogEntry getLastLogEntry(Alert alert) {
        final List<AlertLogEntry> log = alert.getLog();
        // An alert with an empty log makes this index -1 and throws; the converter assumes at
        // least one entry exists.
        return log.get(log.size() - 1);
    }

    /**
     * Returns {@link AlertLogEntry#getSourceId() source id} from the latest log
     * entry of the given alert.
     *
     * @param alert Alert to get a source id.
     * @return The latest log entry's source id.
     */
    private String getSourceIdForDtoEvent(Alert alert) {
        AlertLogEntry lastEntry = getLastLogEntry(alert);
        return lastEntry.getSourceId();
    }

    /**
     * Fills given {@link DtoEvent} builder with {@link #ALERT_CODE_KEY
     * alertCode} and the {@link AlertLogEntry#getCustomData() custom data} of
     * every log entry.
     *
     * @param builder The dto event builder to be filled with proper data.
     * @param alert The alert where to get data to be filled to custom data.
     */
    private void fillCustomDataInBuilderForDtoEvent(DtoEventBuilder builder,
                                                    Alert alert) {
        // The alert code goes in first, so a log entry carrying the same key can replace it if the
        // builder keeps the last value.
        builder.customData(ALERT_CODE_KEY, alert.getCode());
        // Entries are walked oldest first, so for a key repeated across entries the latest entry's
        // value is applied last.
        for (AlertLogEntry logEntry : alert.getLog()) {
            final CustomData customData = logEntry.getCustomData();
            // Entries without custom data are skipped and add nothing.
            if (customData != null) {
                for (Map.Entry<String, String> entry : customData.asMap().entrySet()) {
                    builder.customData(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Creates {@link DtoEventBuilder} based on state change defined in latest
     * log entry of the given {@link Alert alert}.
     *
     * @param alert The given alert.
     * @return The created builder.
     */
    private DtoEventBuilder createDtoEventBuilderBasedOnStateChange(Alert alert) {

        AlertLogEntry lastEntry = getLastLogEntry(alert);
        final AlertStateChange change = lastEntry.getChange();
        DtoEvent.DtoEventBuilderImpl builder;
        // Only ON carries the alert's own severity; every other change, including any future
        // state, is mapped as inactivated.
        if (change == AlertStateChange.ON) {
            builder = Events.alertCreatedEventBuilder()
                            .alertId(alert.getId())
                            .alertType(alert.getType())
                            .severity(alert.getSeverity());
        } else if (change == AlertStateChange.ACK) {
            // Acknowledged and inactivated events always use the fixed severity 65 regardless of
            // the alert's severity.
            builder = Events.alertAcknowledgedEventBuilder()
                            .alertId(alert.getId())
                            .alertType(alert.getType())
                            .severity(65);
        } else {
            builder = Events.alertInactivatedEventBuilder()
                            .alertId(alert.getId())
                            .alertType(alert.getType())
                            .severity(65);
        }

        // The cast assumes the builder returned by the Events factories also implements
        // DtoEventBuilder; otherwise a ClassCastException is thrown.
        return (DtoEventBuilder) builder;
    }

    /**
     * Changes
     * {@link DtoEvent#getTimeToLive() time to live}
     * for converted events.
     *
     * @param eventTimeToLive A new value for {@code eventTimeToLive}
     */
    public void setEventTimeToLive(Duration eventTimeToLive) {
        // The value is not checked; it applies only to events converted after this call.
        this.eventTimeToLive = eventTimeToLive;
    }

    /**
     * Changes {@code eventTimeToResend} for converted events.
     *
     * @param eventTimeToResend A new value for {@code eventTimeToResend}
     * @see DtoEvent#getTimeToResend()
     */
    public void setEventTimeToResend(Duration eventTimeToResend) {
        // The value is not checked; it applies only to events converted after this call, and it is
        // also the delay between retries.
        this.eventTimeToResend = eventTimeToResend;
    }

}
