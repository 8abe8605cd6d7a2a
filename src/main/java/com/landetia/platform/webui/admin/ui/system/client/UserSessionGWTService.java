/*
 * Declares the GWT RPC contract for listing and ending user sessions, served at
 * admin/userSessionService relative to the module base URL; client code calls it through
 * UserSessionGWTServiceAsync.
 */
package com.landetia.platform.webui.admin.ui.system.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;

/**
 *
 * <h1>UserSessionGWTService</h1>
 * <p>Description: User session GWT service</p>
 * <p>Filename: UserSessionGWTService.java</p>
 */
@RemoteServiceRelativePath("admin/userSessionService")
public interface UserSessionGWTService extends RemoteService {
	GenericResponse<Collection<UserSession>> findCurrentSessions();
	/**
	 * Scoped variant, used for non-root admins, that passes an organization code and an
	 * application code.
	 */
	GenericResponse<Collection<UserSession>> findCurrentSessions(String organizationCode, String applicationCode);
	GenericResponse<String> deleteSession(String sessionId);
}
