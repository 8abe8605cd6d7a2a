package com.landetia.platform.services.application.logging;

import com.landetia.platform.event.ExceptionEvent;
import com.landetia.platform.event.Observes;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import org.springframework.stereotype.Component;

/**
 * Logs occurred event dispatching exceptions.
 */
@Component
public class ExceptionEventObserver {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionEventObserver.class);

    /**
     * Logs the thrown exception.
     *
     * @param event
     *            the exception event to log
     */
    @Observes
    public void onEvent(ExceptionEvent event) {
        // The throwable is passed as the last argument so its stack trace is logged.
        logger.warn("Exception occurred in event dispatching", event.getThrowable());
    }
}
