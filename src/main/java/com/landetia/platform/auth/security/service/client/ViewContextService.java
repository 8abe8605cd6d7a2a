/*
 * Declares one operation that sets the current view context from an organization code and an
 * application code.
 */
package com.landetia.platform.auth.security.service.client;

import com.landetia.platform.auth.resource.VaiUnknownAccountException;

public interface ViewContextService {

    Boolean setCurrentViewContext(String organizationCode, String applicationCode)
        throws VaiUnknownAccountException;

}
