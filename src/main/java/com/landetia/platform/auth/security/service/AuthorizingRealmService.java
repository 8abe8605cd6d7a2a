package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.security.resource.ConcurrentUsersExceededException;

import java.util.List;

/**
 * Interface to carry out calls for getting authorization data/checking on a realm,
 * application and username
 */
public interface AuthorizingRealmService {

    /**
     * Returns the authorization data for the user, application and realm; throws when the
     * concurrent-user limit is hit.
     */
    List<AuthorizationData> getAuthorizationInfoCheckingSubscription(String realmName, String username, String application)
            throws ConcurrentUsersExceededException;
		
}
