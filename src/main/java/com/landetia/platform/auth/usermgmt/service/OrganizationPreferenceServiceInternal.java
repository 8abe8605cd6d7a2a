/*
 * Internal counterpart of OrganizationPreferenceService, adding no methods, which the
 * permission-checking implementation delegates to.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.usermgmt.api.service.OrganizationPreferenceService;

public interface OrganizationPreferenceServiceInternal extends OrganizationPreferenceService {
}
