/*
 * Periodically logs the observation service's Rx scheduler state through a shared callback. At
 * construction it takes the schedulers from the observations endpoint configuration and the
 * callback qualified as rxSchedulerWorkQueueLogger. On each fixed-delay run it passes its label
 * and those schedulers to that callback. It is registered only under the default or observations
 * profile, and only when the derived enabled key is present and not false.
 */
package com.landetia.platform.services.application.logging;

import static com.landetia.platform.services.application.logging.RxSchedulersWorkQueueLoggerConfigurationPaths.DELAY_PROPERTY_NAME;
import static com.landetia.platform.services.application.logging.RxSchedulersWorkQueueLoggerConfigurationPaths.ENABLED_PROPERTY_NAME;

import com.landetia.platform.observation.service.rs.ObservationsResourceEndpointConfiguration;
import com.landetia.platform.rs.ServiceSchedulers;

import java.util.function.BiConsumer;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Observation service Rx scheduler metrics logger.
 */
@Component
@ConditionalOnProperty(ObservationServiceRxSchedulersWorkQueueLogger.ENABLED_PROPERTY_PATH)
@Profile({"default", "observations"})
public class ObservationServiceRxSchedulersWorkQueueLogger {
    private static final String RX_SCHEDULER_LOG_PREFIX = "Observation service Rx scheduler metrics";
    // Root from which both configuration keys below are built.
    private static final String PROPERTIES_PREFIX = "vsp.services.observation.endpoint.rx-scheduler.work-queue-logging";
    // Yields vsp.services.observation.endpoint.rx-scheduler.work-queue-logging.delay. This fixed
    // delay is measured from the end of one run to the start of the next, and it must resolve when
    // the schedule is set up.
    private static final String DELAY_PROPERTY_PATH = PROPERTIES_PREFIX + DELAY_PROPERTY_NAME;
    // Yields the root plus .enabled, the key checked by the class-level condition.
    static final String ENABLED_PROPERTY_PATH = PROPERTIES_PREFIX + ENABLED_PROPERTY_NAME;

    private final ServiceSchedulers serviceSchedulers;
    private final BiConsumer<String, ServiceSchedulers> rxSchedulersWorkQueueLogger;

    /**
     * Creates and initializes a service Rx scheduler metrics logger.
     *
     * @param observationsResourceEndpointConfiguration the observation resource endpoint configuration
     *                                                  to get the service schedulers to log from
     * @param rxSchedulersWorkQueueLogger               the Rx schedulers work queue logger
     *                                                  for the actual scheduler metrics logging
     */
    @Inject
    public ObservationServiceRxSchedulersWorkQueueLogger(final ObservationsResourceEndpointConfiguration observationsResourceEndpointConfiguration,
                                                         final @Qualifier("rxSchedulerWorkQueueLogger") BiConsumer<String, ServiceSchedulers> rxSchedulersWorkQueueLogger) {
        // Read a single time, so the logger keeps reporting on this one schedulers object for its
        // whole life.
        serviceSchedulers = observationsResourceEndpointConfiguration.getServiceSchedulers();
        this.rxSchedulersWorkQueueLogger = rxSchedulersWorkQueueLogger;
    }

    /**
     * Logs the service Rx scheduler metrics.
     */
    @Scheduled(fixedDelayString = "${" + DELAY_PROPERTY_PATH + "}")
    private void logSchedulerMetrics() {
        // Formatting and log level come entirely from the injected callback.
        rxSchedulersWorkQueueLogger.accept(RX_SCHEDULER_LOG_PREFIX, serviceSchedulers);
    }
}
