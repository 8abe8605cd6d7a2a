/*
 * Handles user management calls from the admin UI, mostly by delegating to UserService. Deletion
 * counts the user's organizations to choose between detaching the user from the session's current
 * organization and deleting the user outright. After a successful delete, the user's sessions are
 * cleared when a session service is available. Create and update first check the roles being
 * assigned against the session user via checkOnlyAllowedRoles. They then write and re-read the
 * user by username. Both private helpers read the current session user from
 * SessionUserDataService.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import com.landetia.platform.auth.resource.GenericRole;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.security.session.api.service.UserSessionService;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.auth.usermgmt.api.service.OrganizationService;
import com.landetia.platform.auth.usermgmt.api.service.UserService;
import com.landetia.platform.webui.admin.ui.common.client.RolePermissionUtils;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;

public class UserGWTServiceImpl extends XsrfProtectedBaseGWTService implements UserGWTService {

	private static final long serialVersionUID = 6724628237125183722L;
	private static final Logger logger = Logger.getLogger(UserGWTServiceImpl.class.getName());

	@Autowired
	private transient UserService userService;
	/**
	 * Not required, so this stays null when no UserSessionService bean exists; deleteUser checks
	 * for that before clearing sessions.
	 */
	@Autowired(required = false)
	private transient UserSessionService userSessionService;
	@Autowired
	private transient SessionUserDataService sessionUserDataService;
	@Autowired
	private transient OrganizationService organizationService;

	@Override
	public GenericResponse<List<User>> findAll() {
		return userService.findAllUsers();
	}

	@Override
	public GenericResponse<List<User>> findByOrganizationCode(String orgCode) {
		return userService.findUsersInOrg(orgCode);
	}

	@Override
	public GenericResponse<Void> deleteUser(Long userId, String username) {
		GenericResponse<Integer> countOrgResponse = organizationService.countByUserId(userId);
		int countOrganizationsByUser = countOrgResponse.getEntity();
		GenericResponse<Void> deleteUserResponse;
		// A user in more than one organization, for example 2, is only removed from the current
		// organization and keeps the other memberships; with 1 or fewer the whole user is deleted.
		if (countOrganizationsByUser > 1) 
		{
			// Null when the session has no known account.
			String currentOrganization = this.getSessionOrganization();
			deleteUserResponse = userService.deleteUserFromOrganization(userId, currentOrganization, true);
		} 
		else 
		{
			deleteUserResponse = userService.deleteUser(userId);
		}

		if (userSessionService != null)
		{
			// Sessions are cleared only after a successful delete. A failure here is only logged
			// and does not change the response returned to the caller.
			if (deleteUserResponse.isOk())
			{
				GenericResponse<Void> deleteSessionResponse = userSessionService.deleteSessions(username);
				if (!deleteSessionResponse.isOk())
				{
					logger.warning("Failed deleting user sessions for " + username + ": " + deleteSessionResponse);
				}
			}
		}
		return deleteUserResponse;
	}

	@Override
	public GenericResponse<User> createUser(User user) {
		// Refuses the write before anything is stored when an org admin assigns a role outside its
		// allowed set, or when the session account is unknown.
		boolean withOnlyAllowedRoles = checkOnlyAllowedRoles(user);
		if (!withOnlyAllowedRoles)
		{
			return GenericResponse.unauthorized();
		}

		GenericResponse<Long> createResponse = userService.createUser(user);

		if (createResponse.isOk()) 
		{
			// Re-reads by username so the client receives the stored user rather than the
			// submitted one.
			return userService.findUserByUsername(user.getUsername());
		}

		return new GenericResponse<User>(createResponse.getResponseStatus(), createResponse.getMessages());
	}

	@Override
	public GenericResponse<User> updateUser(User user, Set<String> orgCodesRemoved) {
		boolean withOnlyAllowedRoles = checkOnlyAllowedRoles(user);
		if (!withOnlyAllowedRoles)
		{
			return GenericResponse.unauthorized();
		}
		
		// The removed organization codes are passed along with the user so the service can drop
		// those memberships.
		GenericResponse<Void> updateResponse = userService.updateUser(user, orgCodesRemoved);

		if (updateResponse.isOk()) 
		{
			return userService.findUserByUsername(user.getUsername());
		}

		return new GenericResponse<User>(updateResponse.getResponseStatus(), updateResponse.getMessages());

	}

	@Override
	public GenericResponse<User> findUserByUsername(String username) {
		return userService.findUserByUsername(username);
	}

	@Override
	public GenericResponse<Boolean> isUsernameValid(Long existingUserId, String username) {
		return userService.isUsernameValid(existingUserId, username);
	}

	@Override
	public GenericResponse<Boolean> isEmailValid(String email) {
		return userService.isEmailValid(email);
	}

	// Org admins may only grant the user and org admin roles
	private boolean checkOnlyAllowedRoles(User user) {
		// Role codes from every organization membership are checked, not just the current
		// organization's.
		boolean isOrgAdmin;

		try {
			isOrgAdmin = RolePermissionUtils.isOrgAdmin(sessionUserDataService.getSessionUserData());
		}
		catch (VaiUnknownAccountException ex)
		{
			// An unknown session account counts as not allowed, which the callers turn into an
			// unauthorized response.
			return false;
		}

		if (isOrgAdmin) 
		{
			List<String> allowedRoles = Arrays.asList(GenericRole.USER.getCode(), GenericRole.ORG_ADMIN.getCode());

			// Every role code in every membership must be allowed. For example, memberships
			// holding [USER] and [ORG_ADMIN, X] fail on X. A user with no memberships or no role
			// codes passes, because allMatch over an empty stream is true.
			return user.getOrganizationMemberships().stream()
					.map(orgMembership -> orgMembership.getRoleCodes())
					.flatMap(r -> r.stream())
					.allMatch(r -> allowedRoles.contains(r));
		}

		// Session users who are not org admins may assign any role.
		return true;
	}

	private String getSessionOrganization()
	{
		try
		{
			return sessionUserDataService.getSessionUserData().getOrganizationCode();
		}
		catch (VaiUnknownAccountException ex) 
		{
			return null;
		}
	}
}
