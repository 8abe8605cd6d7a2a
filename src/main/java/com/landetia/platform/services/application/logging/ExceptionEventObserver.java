package com.landetia.platform.services.application.logging;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.EventObserver;
import com.landetia.platform.event.ExceptionEvent;
import com.landetia.platform.event.Observes;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Logs occurred event dispatching exceptions.
 */
@Component
public class ExceptionEventObserver implements EventObserver<ExceptionEvent> {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionEventObserver.class);

    @Inject
    private EventManager eventManager;

    /**
     * Registers this observer to the event manager.
     */
    @PostConstruct
    public void register() {
        eventManager.register(this);
    }

    /**
     * Logs the thrown exception.
     *
     * @param event
     *            the exception event to log
     */
    @Observes
    @Override
    public void onEvent(ExceptionEvent event) {
        // The throwable is passed as the last argument so its stack trace is logged.
        logger.warn("Exception occurred in event dispatching", event.getThrowable());
    }
}
