/*
 * Serves the admin UI's user-session calls, listing current sessions (all or for one organization
 * and application) and deleting one by id. Each method hands the call to an optional injected
 * session service and returns its response as is. When no service is present, each answers with a
 * not-found response instead of throwing.
 */
package com.landetia.platform.webui.admin.ui.system.server;

import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.auth.security.session.api.service.UserSessionService;
import com.landetia.platform.webui.admin.ui.system.client.UserSessionGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

public class UserSessionGWTServiceImpl extends XsrfProtectedBaseGWTService implements
                                                                  UserSessionGWTService
{
    private static final long serialVersionUID = -359711169043227782L;

    /**
     * Optional injection lets the servlet exist without a session service bean; the field then
     * stays null, which is why every method checks it first.
     */
    @Autowired(required = false)
    private transient UserSessionService userSessionService;

    @Override
    public GenericResponse<Collection<UserSession>> findCurrentSessions()
    {
        final GenericResponse<Collection<UserSession>> response;

        if (this.userSessionService != null)
        {
            response = this.userSessionService.findCurrentSessions();
        }
        else
        {
            // A not-found response rather than an exception lets the client report the missing
            // service as an ordinary result.
            response = GenericResponse.notFound("UserSessionService not available");
        }

        return response;
    }

    @Override
    public GenericResponse<Collection<UserSession>> findCurrentSessions(final String organizationCode,
                                                                        final String applicationCode)
    {
        final GenericResponse<Collection<UserSession>> response;

        if (this.userSessionService != null)
        {
            // Both codes are passed through unchecked, so empty or null handling is left to the
            // service.
            response = this.userSessionService.findCurrentSessions(organizationCode,
                                                                   applicationCode);
        }
        else
        {
            response = GenericResponse.notFound("UserSessionService not available");
        }

        return response;
    }

    @Override
    public GenericResponse<String> deleteSession(final String userSessionId)
    {
        final GenericResponse<String> response;

        if (this.userSessionService != null)
        {
            response = this.userSessionService.deleteSession(userSessionId);
        }
        else
        {
            response = GenericResponse.notFound("UserSessionService not available");
        }

        return response;
    }
}
