package com.landetia.platform.services.application.logging;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.ServiceSchedulers;

import java.lang.invoke.MethodHandles;

/**
 * A logger that logs the scheduler queue metrics of the service work schedulers.
 */
public final class RxSchedulersWorkQueueLoggerPlatform {
    /**
     * The logger is named after this class; all services log through it at debug level.
     */
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private RxSchedulersWorkQueueLoggerPlatform() {
    }

    /**
     * Logs the scheduler queue metrics of the service work schedulers.
     *
     * @param logPrefix          a prefix before actual scheduler queue metrics that describes what they'd be about
     * @param serviceSchedulers  a ServiceSchedulers instance that contains the specific service
     *                           work schedulers to log metrics from
     */
    public static void logSchedulerMetrics(final String logPrefix, final ServiceSchedulers serviceSchedulers) {
        // The scheduler details come from the ServiceSchedulers toString output, so this line
        // shows whatever that method prints.
        logger.debug("{}: {}", logPrefix, serviceSchedulers);
    }
}
