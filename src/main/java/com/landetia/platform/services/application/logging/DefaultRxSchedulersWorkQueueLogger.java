package com.landetia.platform.services.application.logging;

import static com.landetia.platform.services.application.logging.RxSchedulersWorkQueueLoggerConfigurationPaths.DELAY_PROPERTY_NAME;
import static com.landetia.platform.services.application.logging.RxSchedulersWorkQueueLoggerConfigurationPaths.ENABLED_PROPERTY_NAME;

import com.landetia.platform.rs.ServiceSchedulers;

import java.util.function.BiConsumer;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Default (i.e. no service-specific schedulers) Rx scheduler metrics logger.
 */
@Component
@ConditionalOnProperty(DefaultRxSchedulersWorkQueueLogger.ENABLED_PROPERTY_PATH)
public class DefaultRxSchedulersWorkQueueLogger {
    /**
     * This prefix marks lines that come from the shared, non-service-specific schedulers.
     */
    private static final String RX_SCHEDULER_LOG_PREFIX = "Default Rx scheduler metrics";
    /**
     * This prefix has no service segment, so the delay and enabled settings are separate from the
     * per-service ones.
     */
    private static final String PROPERTIES_PREFIX = "vsp.services.endpoint.rx-scheduler.work-queue-logging";
    private static final String DELAY_PROPERTY_PATH = PROPERTIES_PREFIX + DELAY_PROPERTY_NAME;
    /**
     * Package-visible so the class-level condition annotation can use it as a constant.
     */
    static final String ENABLED_PROPERTY_PATH = PROPERTIES_PREFIX + ENABLED_PROPERTY_NAME;

    private final ServiceSchedulers serviceSchedulers;
    private final BiConsumer<String, ServiceSchedulers> rxSchedulersWorkQueueLogger;

    /**
     * Creates and initializes a default Rx scheduler metrics logger.
     *
     * @param serviceSchedulers           the service schedulers to log statistics of
     * @param rxSchedulersWorkQueueLogger the Rx schedulers work queue logger for the actual scheduler metrics logging
     */
    @Inject
    public DefaultRxSchedulersWorkQueueLogger(final ServiceSchedulers serviceSchedulers,
                                              final @Qualifier("rxSchedulerWorkQueueLogger") BiConsumer<String, ServiceSchedulers> rxSchedulersWorkQueueLogger) {
        this.serviceSchedulers = serviceSchedulers;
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
