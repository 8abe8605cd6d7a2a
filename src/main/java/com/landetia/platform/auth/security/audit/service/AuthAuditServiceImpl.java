/*
 * Service entry points for recording an audit and purging expired audits, both delegating to the
 * DAO and wrapping results in GenericResponse. The class-level AuthAuditTx makes methods read-only
 * by default on the audit transaction manager, and each writing method overrides that with its own
 * AuthAuditTx.
 */
package com.landetia.platform.auth.security.audit.service;

import com.landetia.platform.auth.security.audit.api.resource.AuthenticationAudit;
import com.landetia.platform.auth.security.audit.api.service.AuthAuditService;
import com.landetia.platform.auth.security.audit.dao.AuthenticationAuditDao;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Implementations of Auth Audit service
 */
@Component
@AuthAuditTx(readOnly = true)
public class AuthAuditServiceImpl implements AuthAuditService {

    private static final Logger logger = LoggerFactory.getLogger(AuthAuditServiceImpl.class);

    /**
     * Retention in days, read on every cleanup call; the default keeps 30 days.
     */
    public static final String TTL_DAYS_KEY = "auth.audit.ttl.days";
    public static final String TTL_DAYS_DEFAULT = "30";

    private final AuthenticationAuditDao authenticationAuditDao;

    private final Environment environment;

    @Autowired
    public AuthAuditServiceImpl(AuthenticationAuditDao authenticationAuditDao, Environment environment) {
        this.authenticationAuditDao = authenticationAuditDao;
        this.environment = environment;
    }

    /**
     * The method-level annotation replaces the class read-only default, so the insert runs in a
     * writable transaction.
     */
    @AuthAuditTx
    public GenericResponse<Long> logAuthenticationAudit(AuthenticationAudit authenticationAudit) {

        final Long auditId = authenticationAuditDao.create(authenticationAudit);

        // write to regular log as well
        logger.info(authenticationAudit.toString());
        // The log line is written only after create returns, so a failed insert leaves no entry in
        // the regular log.
        return GenericResponse.ok(auditId);
    }

    /**
     * One writable transaction covers both the DAO's load of expired rows and their deletion.
     */
    @Override
    @AuthAuditTx
    public GenericResponse<Integer> authenticationAuditCleanup() {

        // read how many days audits are kept and delete the older ones
        int authAuditStorageDays = Integer.parseInt(environment.getProperty(TTL_DAYS_KEY,
                TTL_DAYS_DEFAULT));
        // A non-numeric retention value makes parseInt throw before anything is deleted; e.g. 30
        // removes rows stamped more than 30 days before the call.
        int rowsRemoved = authenticationAuditDao.deleteOlder(authAuditStorageDays);
        logger.info("Number of authentication audit rows past TTL removed: {}", rowsRemoved);

        return GenericResponse.ok(rowsRemoved);
    }
}
