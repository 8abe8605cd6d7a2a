/*
 * Marks the implementation without checks so it can be injected separately.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.usermgmt.api.service.OrganizationService;

public interface OrganizationServiceInternal extends OrganizationService {

}
