/*
 * Gets a user's authorization data from the application authorization service. When a view-context
 * service is present, it also adds the sorted view-context codes of the data's application
 * subscription. Both authorization lookups run every result through the same step before returning
 * it. The organization-code lookup is passed straight to the delegate.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.OrganizationCodeRank;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.auth.subscription.api.service.ViewContextAuthzInfoService;
import com.landetia.platform.auth.usermgmt.api.service.ApplicationAuthzInfoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthorizationInfoServiceImpl implements AuthorizationInfoService {

    @Autowired
    private ApplicationAuthzInfoService applicationAuthzInfoService;

    /**
     * This bean is optional; when it is absent, no view-context codes are set and the data is
     * returned as fetched.
     */
    @Autowired(required = false)
    private ViewContextAuthzInfoService viewContextAuthzInfoService;

    @Override
    public AuthorizationData getAuthorizationInfo(String username, String applicationCode, String organizationCode) {
        AuthorizationData authzData = applicationAuthzInfoService.getAuthorizationInfo(username, applicationCode, organizationCode);
        applyViewContextCodes(authzData);
        return authzData;
    }

    @Override
    public List<AuthorizationData> getAuthorizationInfo(String username, Collection<OrganizationCodeRank> organizationCodeRanks) {
        // Each element is changed in place, so the list returned is the same list the delegate
        // produced.
        List<AuthorizationData> authzDatas = applicationAuthzInfoService.getAuthorizationInfo(username, organizationCodeRanks);
        for (AuthorizationData authzData : authzDatas) {
            applyViewContextCodes(authzData);
        }
        return authzDatas;
    }

    /**
     * This changes the given data in place and does nothing when there is no subscription or no
     * view-context service. Codes are sorted in natural string order, so subscriptions yielding
     * "b" then "a" become ["a", "b"].
     */
    void applyViewContextCodes(AuthorizationData authzData) {
        if (viewContextAuthzInfoService != null && authzData.getApplicationSubscription() != null) {
            List<ViewContextSubscription> subscriptions = viewContextAuthzInfoService.getSubscribedViewContexts(authzData.getApplicationSubscription().getCode());
            List<String> viewContextCodes = new ArrayList<>();
            for (ViewContextSubscription subscription : subscriptions) {
                viewContextCodes.add(subscription.getViewContextCode());
            }
            Collections.sort(viewContextCodes);
            authzData.setViewContextCodes(viewContextCodes);
        }
    }

    @Override
    public List<OrganizationCodeRank> getOrganizationCodes(String username, String applicationCode) {
        return applicationAuthzInfoService.getOrganizationCodes(username, applicationCode);
    }

}
