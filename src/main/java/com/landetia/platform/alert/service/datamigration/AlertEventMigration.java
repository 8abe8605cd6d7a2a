package com.landetia.platform.alert.service.datamigration;

import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.AlertLogEntry;
import com.landetia.platform.alert.service.api.AlertLogEntryBuilder;
import com.landetia.platform.alert.service.api.AlertStateChange;
import com.landetia.platform.event.service.api.AlertAckEvent;
import com.landetia.platform.event.service.api.AlertEvent;
import com.landetia.platform.event.service.api.AlertOffEvent;
import com.landetia.platform.event.service.api.DtoEvent;

/**
 * Helper class for converting event service events into alert log entries / alerts
 */
class AlertEventMigration {

    private AlertEventMigration() {
        // prevent instantiation
    }

    /**
     * Converts AlertAckEvent into AlertLogEntry for use in the alert service
     * @param event ack event to convert
     * @return converted alert log entry
     */
    public static AlertLogEntry convertToAlertLogEntry(AlertAckEvent event) {
        // Ack events become ACK log entries; the shared private overload only varies by the state
        // change passed here.
        return convertToAlertLogEntry(event, AlertStateChange.ACK);
    }

    /**
     * Converts AlertOffEvent into AlertLogEntry for use in the alert service
     * @param event alert off event to convert
     * @return converted alert log entry
     */
    public static AlertLogEntry convertToAlertLogEntry(AlertOffEvent event) {
        return convertToAlertLogEntry(event, AlertStateChange.OFF);
    }

    /**
     * Converts AlertEvent into AlertLogEntry for use in the alert service
     * @param event alert event to convert
     * @return converted alert log entry
     */
    public static AlertLogEntry convertToAlertLogEntry(AlertEvent event) {
        // An alert event yields an ON entry, which convertToAlert also uses as the alert's first
        // log entry.
        return convertToAlertLogEntry(event, AlertStateChange.ON);
    }

    /**
     * Converts AlertEvent into Alert for use in the alert service
     * @param event alert event to convert
     * @return converted alert
     */
    public static Alert convertToAlert(AlertEvent event) {
        Alert.Builder alertBuilder = new Alert.Builder();

        alertBuilder
            .sourceId(event.getSource())
            .severity(event.getSeverity())
            .type(event.getAlertType())
            .addLog(AlertEventMigration.convertToAlertLogEntry(event))
            .id(event.getId())
            .code(event.getCode());

        // Every migrated alert gets the default ack policy and priority 5, because the event
        // carries neither.
        alertBuilder
                    .ackPolicy(Alert.DEFAULT_ACK_POLICY)
                    .priority(5);

        return alertBuilder.build();
    }

    /**
     * Only the source id is copied from the event; the alert id the entry belongs to is supplied
     * separately when the entry is added.
     */
    private static AlertLogEntry convertToAlertLogEntry(DtoEvent event, AlertStateChange change) {
        AlertLogEntryBuilder logEntryBuilder = new AlertLogEntryBuilder();

        logEntryBuilder
                .message(event.getMessage())
                .occurred(event.getOccurred())
                .change(change)
                .customData(event.getCustomData())
                .sourceId(event.getSource());

        return logEntryBuilder.build();
    }
}
