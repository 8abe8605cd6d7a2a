package com.landetia.platform.services.application.logging;

/**
 * Suffixes that each logger joins to its own prefix; each must start with a dot, since the
 * prefixes do not end with one.
 */
final class RxSchedulersWorkQueueLoggerConfigurationPaths {
    /** Configuration property name prefix for the Rx scheduler work queue logging. */
    static final String WORK_QUEUE_LOGGING_PROPERTY_NAME = ".work-queue-logging";

    /** Configuration property name for the Rx scheduler work queue logging enabled. */
    static final String ENABLED_PROPERTY_NAME = ".enabled";

    /** Configuration property name for the Rx scheduler work queue logging fixed delay rate in milliseconds. */
    static final String DELAY_PROPERTY_NAME = ".delay";

    /**
     * Holds only constants and is not meant to be instantiated.
     */
    private RxSchedulersWorkQueueLoggerConfigurationPaths() {}
}
