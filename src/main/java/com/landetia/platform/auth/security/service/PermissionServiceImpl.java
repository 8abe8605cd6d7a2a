/*
 * Routes permission checks to one of two evaluators. isPermitted goes to the evaluator that also
 * requires an authenticated subject, and isPermittedNoAuthRequired goes to the one that does not.
 * Both methods are synchronized on this bean, so concurrent checks through it run one at a time.
 */
package com.landetia.platform.auth.security.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PermissionServiceImpl implements PermissionService {

    private final RequireAuthenticationPermissionService requiredAuthPermissionEvaluator;
    private final NoAuthenticationRequiredPermissionService noAuthRequiredPermissionEvaluator;

    @Autowired
    public PermissionServiceImpl(RequireAuthenticationPermissionService requiredAuthPermissionEvaluator,
        NoAuthenticationRequiredPermissionService noAuthRequiredPermissionEvaluator) {

        this.requiredAuthPermissionEvaluator = requiredAuthPermissionEvaluator;
        this.noAuthRequiredPermissionEvaluator = noAuthRequiredPermissionEvaluator;
    }

    /**
     * The varargs array is forwarded as is, so a call with no arguments passes an empty array to
     * the delegate.
     */
    public synchronized boolean isPermitted(Object... permissions) {

        return this.requiredAuthPermissionEvaluator.isPermitted(permissions);
    }

    public synchronized boolean isPermittedNoAuthRequired(Object... permissions) {

        return this.noAuthRequiredPermissionEvaluator.isPermittedNoAuthRequired(permissions);
    }
}
