package com.landetia.platform.services.application.logging;

import static com.landetia.platform.services.application.logging.RxSchedulersWorkQueueLoggerConfigurationPaths.DELAY_PROPERTY_NAME;
import static com.landetia.platform.services.application.logging.RxSchedulersWorkQueueLoggerConfigurationPaths.ENABLED_PROPERTY_NAME;

import com.landetia.platform.alert.service.rs.AlertsResourceEndpointConfiguration;
import com.landetia.platform.rs.ServiceSchedulers;

import java.util.function.BiConsumer;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Alert service Rx scheduler metrics logger.
 */
@Component
@ConditionalOnProperty(AlertServiceRxSchedulersWorkQueueLogger.ENABLED_PROPERTY_PATH)
@Profile({"default", "alerts"})
public class AlertServiceRxSchedulersWorkQueueLogger {
    // Passed to the shared logger as the prefix of each log line, so it tells this service's
    // metrics apart from the others.
    private static final String RX_SCHEDULER_LOG_PREFIX = "Alert service Rx scheduler metrics";
    private static final String PROPERTIES_PREFIX = "vsp.services.alert.endpoint.rx-scheduler.work-queue-logging";
    // The result is the prefix plus ".delay", read as the fixed delay in milliseconds between
    // runs.
    private static final String DELAY_PROPERTY_PATH = PROPERTIES_PREFIX + DELAY_PROPERTY_NAME;
    // Package-visible because the class-level condition annotation refers to it and needs a
    // compile-time constant.
    static final String ENABLED_PROPERTY_PATH = PROPERTIES_PREFIX + ENABLED_PROPERTY_NAME;

    private final ServiceSchedulers serviceSchedulers;
    private final BiConsumer<String, ServiceSchedulers> rxSchedulersWorkQueueLogger;

    /**
     * Creates and initializes a service Rx scheduler metrics logger.
     *
     * @param alertsResourceEndpointConfiguration   the alerts resource endpoint configuration to get the service schedulers to log from
     * @param rxSchedulersWorkQueueLogger           the Rx schedulers work queue logger for the actual scheduler metrics logging
     */
    @Inject
    public AlertServiceRxSchedulersWorkQueueLogger(final AlertsResourceEndpointConfiguration alertsResourceEndpointConfiguration,
                                                   final @Qualifier("rxSchedulerWorkQueueLogger") BiConsumer<String, ServiceSchedulers> rxSchedulersWorkQueueLogger) {
        // The schedulers are read once here, so each run logs this same instance.
        serviceSchedulers = alertsResourceEndpointConfiguration.getServiceSchedulers();
        this.rxSchedulersWorkQueueLogger = rxSchedulersWorkQueueLogger;
    }

    /**
     * Logs the service Rx scheduler metrics.
     */
    @Scheduled(fixedDelayString = "${" + DELAY_PROPERTY_PATH + "}")
    private void logSchedulerMetrics() {
        rxSchedulersWorkQueueLogger.accept(RX_SCHEDULER_LOG_PREFIX, serviceSchedulers);
    }
}
