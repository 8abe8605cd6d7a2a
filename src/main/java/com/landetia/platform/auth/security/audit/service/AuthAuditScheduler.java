/*
 * Runs the audit expiry cleanup periodically on a single background thread. After construction it
 * reads the initial delay and period in minutes from the environment and schedules itself at a
 * fixed rate; on shutdown it cancels the task and stops the executor. Each run calls the service
 * cleanup unless the process-wide pause flag is set. Every Exception is caught, because an
 * exception escaping a fixed-rate task suppresses all later runs.
 */
package com.landetia.platform.auth.security.audit.service;

import com.landetia.platform.auth.security.audit.api.service.AuthAuditService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Class to schedule Authentication Audits cleanup.  Utilizes environment properties
 * to configure TTL time delays between scheduled tasks.
 */
@Component
public class AuthAuditScheduler implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(AuthAuditScheduler.class);

    protected static final String TTL_SCHEDULER_INITIAL_DELAY_KEY = "auth.audit.ttl.scheduler.initial.delay";
    protected static final String TTL_SCHEDULER_PERIOD_KEY = "auth.audit.ttl.scheduler.period";
    protected static final String TTL_SCHEDULER_INITIAL_DELAY_DEFAULT = "5"; //minutes
    protected static final String TTL_SCHEDULER_PERIOD_DEFAULT = "60"; //minutes

    /**
     * Static, so toggling it through the static accessors affects every instance in the JVM; it is
     * checked at the start of each run, so pausing does not stop a cleanup already in progress.
     */
    private static boolean cleanupPaused = false;

    private final ScheduledExecutorService scheduler;

    private final AuthAuditService authAuditService;

    private final Environment environment;

    /**
     * Set by postConstruct and used by preDestroy, so preDestroy depends on postConstruct having
     * run first.
     */
    protected ScheduledFuture<?> cleanupTaskHandle;

    @Autowired
    public AuthAuditScheduler(AuthAuditService authAuditService, Environment environment) {

        // A one-thread pool means runs never overlap; under fixed-rate scheduling a run that
        // outlasts the period delays the next one instead of running alongside it.
        this(authAuditService, environment, Executors.newScheduledThreadPool(1));

    }

    public AuthAuditScheduler(AuthAuditService authAuditService, Environment environment,
                              ScheduledExecutorService scheduler) {
        // The given executor is shut down in preDestroy, so this instance ends its lifecycle.
        this.authAuditService = authAuditService;
        this.environment = environment;
        this.scheduler = scheduler;
    }

    @PostConstruct
    public void postConstruct() {

        // Property values are minutes, e.g. the defaults start the first run 5 minutes after
        // startup and repeat every 60; a non-numeric value makes parseInt throw and fails bean
        // initialisation, and a period of zero or less makes scheduleAtFixedRate throw
        // IllegalArgumentException.
        int cleanupInitialDelay = Integer.parseInt(environment.getProperty(TTL_SCHEDULER_INITIAL_DELAY_KEY,
                TTL_SCHEDULER_INITIAL_DELAY_DEFAULT));
        int cleanupPeriod = Integer.parseInt(environment.getProperty(TTL_SCHEDULER_PERIOD_KEY,
                TTL_SCHEDULER_PERIOD_DEFAULT));
        logger.info("Initialize cleanup scheduler every {}min. starting in {}min.", cleanupPeriod, cleanupInitialDelay);
        cleanupTaskHandle = scheduler.scheduleAtFixedRate(this, cleanupInitialDelay, cleanupPeriod, TimeUnit.MINUTES);
    }

    @PreDestroy
    public void preDestroy() {

        // false lets a cleanup that is already running finish; shutdown then refuses new tasks
        // without interrupting it.
        cleanupTaskHandle.cancel(false);
        scheduler.shutdown();
    }

    @Override
    public void run() {

        try {
            if (!cleanupPaused) {
                authAuditService.authenticationAuditCleanup();
            }
            else {
                logger.info("Auth audit log cleanup scheduler was paused and cleanup wasn't initiated.");
            }
        } catch (Exception ex) {
            // cleanup failed
            logger.error("Failed running authenticationAuditCleanup: {}", ex.getMessage(), ex);
        }
    }

    public static boolean isCleanupPaused() {
        return cleanupPaused;
    }

    public static void setCleanupPaused(boolean paused) {
        cleanupPaused = paused;
    }
}
