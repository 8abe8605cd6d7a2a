/*
 * Guards application-subscription operations with permission checks and hands each permitted call
 * to ApplicationSubscriptionServiceInternal, which does the lookups, validation and persistence.
 * Create, update and delete need ADMIN on APPLICATION_SUBSCRIPTION with no organization scope. The
 * two find methods accept READ or ADMIN scoped to an organization, passed as "$$" followed by its
 * code. A failed check returns an UNAUTHORIZED response without calling the internal service,
 * while the code-uniqueness check is forwarded as is.
 */
package com.landetia.platform.auth.usermgmt.service;

import static com.landetia.platform.auth.resource.GenericPermission.ADMIN;
import static com.landetia.platform.auth.resource.GenericPermission.APPLICATION_SUBSCRIPTION;
import static com.landetia.platform.auth.resource.GenericPermission.READ;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.usermgmt.api.service.ApplicationSubscriptionService;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class ApplicationSubscriptionServiceImpl implements ApplicationSubscriptionService {

    @Autowired
    PermissionService permissionService;

    @Autowired
    ApplicationSubscriptionServiceInternal applicationSubscriptionServiceInternal;

    @Override
    public GenericResponse<Long> createApplicationSubscription(ApplicationSubscription applicationSubscription) {
        if(!permissionService.isPermitted(APPLICATION_SUBSCRIPTION, ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationSubscriptionServiceInternal.createApplicationSubscription(applicationSubscription);
    }

    @Override
    public GenericResponse<Void> updateApplicationSubscription(ApplicationSubscription applicationSubscription) {
        if(!permissionService.isPermitted(APPLICATION_SUBSCRIPTION, ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationSubscriptionServiceInternal.updateApplicationSubscription(applicationSubscription);
    }

    @Override
    public GenericResponse<Void> deleteApplicationSubscription(Long applicationSubscriptionId) {
        if(!permissionService.isPermitted(APPLICATION_SUBSCRIPTION, ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationSubscriptionServiceInternal.deleteApplicationSubscription(applicationSubscriptionId);
    }

    @Override
    public GenericResponse<ApplicationSubscription> findApplicationSubscription(Long applicationSubscriptionId) {
        // The organization is resolved from the stored subscription before any permission check,
        // because the check's scope depends on it. A null code, which the internal service returns
        // both for an unknown subscription and for a missing organization, yields not-found rather
        // than UNAUTHORIZED.
        String organizationCode = applicationSubscriptionServiceInternal.findOrganizationCodeForApplicationSubscription(applicationSubscriptionId);
        if(organizationCode == null) {
            return GenericResponse.notFound();
        }
        if(!permissionService.isPermitted(APPLICATION_SUBSCRIPTION, READ, "$$" + organizationCode) &&
            !permissionService.isPermitted(APPLICATION_SUBSCRIPTION, ADMIN, "$$" + organizationCode)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationSubscriptionServiceInternal.findApplicationSubscription(applicationSubscriptionId);
    }

    @Override
    public GenericResponse<List<ApplicationSubscription>> findApplicationSubscriptions(boolean activeOnly, String organizationCode) {
        // Here the scope comes straight from the caller's organizationCode argument, so a null
        // argument is concatenated as "$$null".
        if(!permissionService.isPermitted(APPLICATION_SUBSCRIPTION, READ, "$$" + organizationCode) &&
            !permissionService.isPermitted(APPLICATION_SUBSCRIPTION, ADMIN, "$$" + organizationCode)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return applicationSubscriptionServiceInternal.findApplicationSubscriptions(activeOnly, organizationCode);
    }

    /**
     * No permission is consulted, so the internal service answers for any caller.
     */
    @Override
    public GenericResponse<Boolean> isApplicationSubscriptionCodeUnique(String code) {
        return applicationSubscriptionServiceInternal.isApplicationSubscriptionCodeUnique(code);
    }

}
