/*
 * Creates and stores a new alert for each persisted alert event. onEvent builds the alert with the
 * event's id, priority 5 and the default acknowledgement policy, then saves it through the alert
 * service.
 */
package com.landetia.platform.alert.service;

import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.Alerts;
import com.landetia.platform.event.EventObserver;
import com.landetia.platform.event.service.api.AlertEvent;
import com.landetia.platform.internal.event.PersistenceEvent;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

public class AlertPersistenceObserver implements EventObserver<PersistenceEvent> {

    private static final Logger logger = LoggerFactory.getLogger(AlertPersistenceObserver.class.getName());

    private final AlertServiceImpl alertService;

    public AlertPersistenceObserver(AlertServiceImpl alertService) {
        this.alertService = alertService;
    }

    @Override
    public void onEvent(PersistenceEvent event) {
        try {
            // This assumes every persisted event delivered here is an AlertEvent; any other type
            // throws ClassCastException, which the catch below handles.
            AlertEvent alertEvent = (AlertEvent) event.getPersistedEvent();
            // new alerts start with the default priority and acknowledgement policy
            Alert alert = Alerts.alertBuilder()
                                .id(alertEvent.getId())
                                .alertEvent(alertEvent)
                                .priority(5)
                                .policy(Alert.DEFAULT_ACK_POLICY)
                                .build();
            alertService.saveAlert(alert);
        } catch (Exception t) {
            // Failures are logged and then rethrown wrapped, so the caller still sees that saving
            // failed.
            logger.error("Could not activate an alert.", t);
            throw new RuntimeException(t);
        }
    }
}
