package com.landetia.platform.alert.events;

import com.landetia.platform.alert.service.api.AlertEvent;
import com.landetia.platform.event.EventObserver;

/**
 * Observes given {@link AlertEvent} and passes the information of state change
 * to the provided {@link EventRestBridge}.
 */
public class AlertEventObserver implements EventObserver<AlertEvent> {

    private final EventRestBridge bridge;

    /**
     * Initializes observer with the provided event bridge.
     *
     * @param bridge The EventBridge where to pass the converted DtoEvent
     * @throws IllegalArgumentException if bridge is null.
     */
    AlertEventObserver(EventRestBridge bridge) {

        // The bridge is the only sink for every observed event, so a null one is rejected here
        // rather than failing later on the first event.
        if (bridge == null) {
            throw new IllegalArgumentException("Bridge is null.");
        }
        this.bridge = bridge;
    }


    /**
     * Passes given state change event to the Event REST bridge.
     *
     * @param event The given state change event.
     */
    @Override
    public void onEvent(AlertEvent event) {
        // Any exception thrown by conversion or validation in the bridge propagates back to the
        // event manager's dispatch.
        bridge.pass(event);

    }

}
