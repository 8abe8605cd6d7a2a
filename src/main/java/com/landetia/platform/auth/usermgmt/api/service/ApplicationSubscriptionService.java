package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * Subscriptions are addressed by numeric id for update, delete and lookup, while uniqueness is
 * checked on the subscription code.
 */
public interface ApplicationSubscriptionService {

    /**
     * The response carries the id assigned to the new subscription.
     */
    GenericResponse<Long> createApplicationSubscription(ApplicationSubscription applicationSubscription);

    GenericResponse<Void> updateApplicationSubscription(ApplicationSubscription applicationSubscription);

    GenericResponse<Void> deleteApplicationSubscription(Long applicationSubscriptionId);

    GenericResponse<ApplicationSubscription> findApplicationSubscription(Long applicationSubscriptionId);

    /**
     * @param enabled true if to return only enabled subscriptions, false if enabled subscriptions should not be included.
     * @param applicationId If null the subscriptions for all applications will be searched, otherwise only the subscriptions
     *            for the given applicationId.
     * @return The list will be empty if no subscriptions found
     */
    GenericResponse<List<ApplicationSubscription>> findApplicationSubscriptions(boolean enabled, String applicationId);

    /**
     * Checks the subscription code, not the id, so run it before creating a subscription with a
     * chosen code.
     */
    GenericResponse<Boolean> isApplicationSubscriptionCodeUnique(String subscriptionCode);
}
