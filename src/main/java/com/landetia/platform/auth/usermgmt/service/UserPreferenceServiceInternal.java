package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.usermgmt.api.service.UserPreferenceService;

/**
 * Same contract as UserPreferenceService with no permission checks, so callers must check access
 * first, as UserPreferenceServiceImpl does.
 */
public interface UserPreferenceServiceInternal extends UserPreferenceService {
    // Unrestricted access without permission checks
}
