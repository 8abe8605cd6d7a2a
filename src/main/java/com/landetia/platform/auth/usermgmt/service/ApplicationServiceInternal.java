package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.usermgmt.api.service.ApplicationService;

/**
 * Manages Application resources. Offers internal methods that do not check permissions.
 */
public interface ApplicationServiceInternal extends ApplicationService {

}
