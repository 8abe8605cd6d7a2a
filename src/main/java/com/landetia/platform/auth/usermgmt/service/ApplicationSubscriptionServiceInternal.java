/*
 * Extends the public subscription service with a lookup of the organization code that owns a
 * subscription, used to scope permission checks.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.usermgmt.api.service.ApplicationSubscriptionService;

public interface ApplicationSubscriptionServiceInternal extends ApplicationSubscriptionService {

    String findOrganizationCodeForApplicationSubscription(Long applicationSubscriptionId);

}
