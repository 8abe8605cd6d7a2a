/*
 * Turns persisted events into changes to stored alerts: an "alert off" event deactivates an alert,
 * and an acknowledgement event acknowledges it. onEvent takes a lock, checks the type of the
 * persisted event and passes it to a handler. The handler loads the alert by id through the alert
 * service, derives the updated alert with Alerts and writes it back with updateAlert, tagged with
 * the matching event type. Unknown ids and alerts already off or acknowledged are only logged, and
 * other event types are ignored.
 */
package com.landetia.platform.alert.service;

import com.landetia.platform.alert.service.api.Alert;
import com.landetia.platform.alert.service.api.Alerts;
import com.landetia.platform.event.EventObserver;
import com.landetia.platform.event.service.api.AlertAckEvent;
import com.landetia.platform.event.service.api.AlertOffEvent;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.internal.event.PersistenceEvent;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AlertEventsUpdateObserver implements EventObserver<PersistenceEvent> {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final AlertServiceImpl alertService;
    /**
     * One lock per observer instance keeps each get, check and update sequence from interleaving
     * with another one running through this observer.
     */
    private final Lock lock;

    public AlertEventsUpdateObserver(AlertServiceImpl alertService) {
        this.alertService = alertService;
        this.lock = new ReentrantLock();
    }

    @Override
    public void onEvent(PersistenceEvent event) {
        lock.lock();
        try {
            DtoEvent persistedEvent = event.getPersistedEvent();
            // The off check comes first, so an event that is both types is handled only as an off
            // event.
            if (isAlertOffEvent(persistedEvent)) {
                handleAlertOffEvent(persistedEvent);
            } else if (isAlertAckEvent(persistedEvent)) {
                handleAlertAcknowledgedEvent(persistedEvent);
            }
        } catch (Exception e) {
            // Any failure, checked or not, reaches the caller wrapped unchecked, and the finally
            // block still releases the lock.
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }

    private void handleAlertOffEvent(DtoEvent persistedEvent) {
        // The cast cannot fail, because onEvent dispatches here only after its instanceof check.
        AlertOffEvent offEvent = (AlertOffEvent) persistedEvent;
        String alertId = offEvent.getAlertId();
        Alert alert = alertService.getAlert(alertId);
        if (alert == null) {
            logger.warn("Could not deactivate alert with id '{}'. The alert does not exist in the system", alertId);
        } else if (alert.isActive()) {
            Alert ackAlert = Alerts.off(alert, offEvent);
            alertService.updateAlert(ackAlert, DtoEvent.DtoEventType.ALERT_OFF_EVENT);
        } else {
            logger.warn("The alert with id {} has already been deactivated", alertId);
        }
    }

    private void handleAlertAcknowledgedEvent(DtoEvent persistedEvent) {
        AlertAckEvent ackEvent = (AlertAckEvent) persistedEvent;
        String alertId = ackEvent.getAlertId();
        Alert alert = alertService.getAlert(alertId);
        if (alert == null) {
            logger.warn("Could not inactivate alert with id '{}'. The alert does not exist in the system", alertId);
        } else if (!alert.isAcknowledged()) {
            Alert ackAlert = Alerts.acknowledge(alert, ackEvent);
            alertService.updateAlert(ackAlert, DtoEvent.DtoEventType.ACK_EVENT);
        } else {
            logger.warn("The alert with id {} has already been acknowledged", alertId);
        }
    }

    private boolean isAlertAckEvent(DtoEvent event) {
        return event instanceof AlertAckEvent;
    }

    private boolean isAlertOffEvent(DtoEvent event) {
        return event instanceof AlertOffEvent;
    }
}
