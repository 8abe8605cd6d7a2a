/*
 * Forwards each ObservationsReceivedEvent unchanged to
 * QualityControlServiceImpl.receivedObservationsHandler and keeps no state of its own.
 */
package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.event.EventObserver;
import com.landetia.platform.observation.service.api.ObservationsReceivedEvent;

class ObservationsReceivedListener implements EventObserver<ObservationsReceivedEvent> {

    private final QualityControlServiceImpl qualityControlService;

    public ObservationsReceivedListener(QualityControlServiceImpl qualityControlService) {
        this.qualityControlService = qualityControlService;
    }

    @Override
    public void onEvent(ObservationsReceivedEvent event) {
        qualityControlService.receivedObservationsHandler(event);
    }
}
