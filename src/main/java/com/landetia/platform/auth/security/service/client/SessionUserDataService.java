/*
 * Declares access to the current session's user data, view context and string-keyed preferences.
 * Each method that reads or changes this state, and the validation call, declares
 * VaiUnknownAccountException. The authentication and session-activity checks and
 * getAnonymousSessionUserData declare no checked exception.
 */
package com.landetia.platform.auth.security.service.client;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;

public interface SessionUserDataService {

    SessionUserData getSessionUserData()
        throws VaiUnknownAccountException;

    /**
     * Has the same signature as ViewContextService.setCurrentViewContext. The result is a boxed
     * Boolean, so it can be null.
     */
    Boolean setCurrentViewContext(String organizationCode, String applicationCode)
        throws VaiUnknownAccountException;

    String getSessionPreference(String key)
        throws VaiUnknownAccountException;

    void addOrUpdateSessionPreference(String key, String value)
        throws VaiUnknownAccountException;

    void removeSessionPreference(String key)
        throws VaiUnknownAccountException;

    Boolean isUserAuthenticated();

    Boolean isSessionActive();

    void validateUserAssociatedWithSession()
        throws VaiUnknownAccountException;

    /**
     * Generate anonymous user
     * @return anonymous user
     */
    SessionUserData getAnonymousSessionUserData();
}
