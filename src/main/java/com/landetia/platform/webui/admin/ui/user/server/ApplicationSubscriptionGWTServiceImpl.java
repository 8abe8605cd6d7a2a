/*
 * Forwards subscription admin calls to ApplicationSubscriptionService. Lookups are merged over a
 * list of organizations, and create and update return the stored subscription by reading it back.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.usermgmt.api.service.ApplicationSubscriptionService;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationSubscriptionGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Service for managing application subscriptions.
 */
public class ApplicationSubscriptionGWTServiceImpl extends XsrfProtectedBaseGWTService implements ApplicationSubscriptionGWTService {

    private static final long serialVersionUID = -1729523450641583152L;

    @Autowired
    private transient ApplicationSubscriptionService applicationSubscriptionService;

    @Override
    public GenericResponse<List<ApplicationSubscription>> findApplicationSubscriptions(boolean includeExpired,
                                                                                       List<String> organizationCodeList) {
        // Starts with an empty list, so an empty organization list returns this response with no
        // entries.
        GenericResponse<List<ApplicationSubscription>> responseAll = new GenericResponse<>(new ArrayList<ApplicationSubscription>());
        for (String organizationCode : organizationCodeList) {
            GenericResponse<List<ApplicationSubscription>> response =
                    applicationSubscriptionService.findApplicationSubscriptions(!includeExpired, organizationCode);
            if (response.isOk()) {
                responseAll.getEntity().addAll(response.getEntity());
            } else {
                // The first failing organization ends the loop, and its response is returned in
                // place of everything gathered so far.
                return response;
            }
        }
        return responseAll;
    }

    @Override
    public GenericResponse<ApplicationSubscription> createApplicationSubscription(ApplicationSubscription applicationSubscription) {
        GenericResponse<Long> response = applicationSubscriptionService.createApplicationSubscription(applicationSubscription);
        if (response.isOk()) {
            // The entity from create is the new id, which is used to read the subscription back.
            return applicationSubscriptionService.findApplicationSubscription(response.getEntity());
        }
        // Rewrapped because the Long response type differs from the return type; status and
        // messages are carried over.
        return new GenericResponse<>(response.getResponseStatus(), response.getMessages());
    }

    @Override
    public GenericResponse<ApplicationSubscription> updateApplicationSubscription(ApplicationSubscription applicationSubscription) {
        GenericResponse<Void> response = applicationSubscriptionService.updateApplicationSubscription(applicationSubscription);
        if (response.isOk()) {
            // Read back by id so the caller sees the stored state.
            return applicationSubscriptionService.findApplicationSubscription(applicationSubscription.getId());
        }
        return new GenericResponse<>(response.getResponseStatus(), response.getMessages());
    }

    @Override
    public GenericResponse<Void> deleteApplicationSubscription(Long applicationSubscriptionId) {
        return applicationSubscriptionService.deleteApplicationSubscription(applicationSubscriptionId);
    }

    @Override
    public GenericResponse<Boolean> isApplicationSubscriptionCodeUnique(String applicationSubscriptionCode) {
        return applicationSubscriptionService.isApplicationSubscriptionCodeUnique(applicationSubscriptionCode);
    }

}
