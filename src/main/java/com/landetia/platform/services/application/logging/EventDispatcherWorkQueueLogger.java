/*
 * Writes the Reactor event dispatcher's current work queue size and its backlog capacity to the
 * debug log at a fixed delay. The bean is created only when reactor.dispatcher is
 * threadPoolExecutor. Each tick checks the enabled flag from the injected properties, so switching
 * it off silences output while the schedule keeps firing.
 */
package com.landetia.platform.services.application.logging;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.services.application.configuration.events.EventServiceConfigurationProperties;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import reactor.event.dispatch.Dispatcher;
import reactor.event.dispatch.ThreadPoolExecutorDispatcher;

/**
 * Logger for the Reactor event dispatchers work queue size.
 */
@Component
@EnableConfigurationProperties(EventServiceConfigurationProperties.EventDispatcherLoggingProperties.class)
@ConditionalOnProperty(value = "reactor.dispatcher", havingValue = "threadPoolExecutor")
public class EventDispatcherWorkQueueLogger {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Raw-typed queue bean selected by qualifier. Only its current element count is read.
     */
    @Inject @Qualifier("eventDispatcherWorkQueue") private LinkedBlockingQueue dispatcherWorkQueue;

    @Inject
    private Dispatcher dispatcher;

    @Inject
    private EventServiceConfigurationProperties.EventDispatcherLoggingProperties properties;

    /**
     * Logs the event dispatcher work queue size.
     */
    @Scheduled(fixedDelayString = "${vsp.services.event.dispatcher.work-queue-logging.delay}")
    public void logQueueSize() {
        // Checked on every run rather than through a bean condition, so the scheduled task exists
        // whenever the bean does.
        if (!properties.isEnabled()) {
            return;
        }
        // The cast depends on the class-level condition, which ties this bean to the thread pool
        // executor dispatcher setting. Any other Dispatcher type would throw ClassCastException
        // here.
        logger.debug("Event dispatcher work queue size out of maximum is {}/{}.", dispatcherWorkQueue.size(),
                ((ThreadPoolExecutorDispatcher) dispatcher).getBacklog());
    }
}
