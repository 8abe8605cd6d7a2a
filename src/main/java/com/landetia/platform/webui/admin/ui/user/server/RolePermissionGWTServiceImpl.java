/*
 * Serves role and permission management calls from the admin UI by delegating to
 * RolePermissionService. Role listing depends on the session user: org admins see only the user
 * and org-admin roles, everyone else sees all roles. Create and update write first and then
 * re-read the role, so the client receives the stored role rather than its own input. A failed
 * write is turned into a role-typed response carrying the same status and messages but no entity.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import com.landetia.platform.auth.resource.GenericRole;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.auth.usermgmt.api.service.RolePermissionService;
import com.landetia.platform.webui.admin.ui.common.client.RolePermissionUtils;
import com.landetia.platform.webui.admin.ui.user.client.RolePermissionGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class RolePermissionGWTServiceImpl extends XsrfProtectedBaseGWTService implements
		RolePermissionGWTService {

	private static final long serialVersionUID = -7488283040341504333L;

	@Autowired
	private transient RolePermissionService rolePermissionService;
	/**
	 * Used only by findRoles to read the current session user for the org-admin check.
	 */
	@Autowired
	private transient SessionUserDataService sessionUserDataService;

	@Override
	public GenericResponse<List<Role>> findRoles() {
		boolean isOrgAdmin;
		try {
			// The lookup throws VaiUnknownAccountException when the session has no known account,
			// which is reported to the client as unauthorized.
			isOrgAdmin = RolePermissionUtils.isOrgAdmin(sessionUserDataService.getSessionUserData());
		}
		catch (VaiUnknownAccountException ex) 
		{
			return GenericResponse.unauthorized();
		}

		if (isOrgAdmin) 
		{
			// An org admin is limited to these two role codes, so the list matches the roles it
			// may grant when creating or editing users.
			List<String> roles = Arrays.asList(GenericRole.USER.getCode(), GenericRole.ORG_ADMIN.getCode());
			return rolePermissionService.findRoles(roles);
		}

		// Callers who are not org admins get every role.
		return rolePermissionService.findRoles();
	}

	@Override
	public GenericResponse<Void> deleteRole(Long roleId) {
		return rolePermissionService.deleteRole(roleId);
	}

	@Override
	public GenericResponse<Role> createRole(Role role) {
		GenericResponse<Long> createResponse = rolePermissionService.createRole(role);
		if (createResponse.isOk()) 
		{
			// The create response's entity is the new role's id, which is used to fetch the full
			// role.
			return rolePermissionService.findRole(createResponse.getEntity());
		}
		// The failure status and messages are copied into a Role-typed response, since the Long
		// response cannot be returned as is.
		return new GenericResponse<Role>(createResponse.getResponseStatus(), createResponse.getMessages());
	}

	@Override
	public GenericResponse<Role> updateRole(Role role) {
		GenericResponse<Long> updateResponse = rolePermissionService.updateRole(role);
		if (updateResponse.isOk()) 
		{
			// The role is re-read by the id on the input, not by anything in the update response.
			return rolePermissionService.findRole(role.getId());
		}
		return new GenericResponse<Role>(updateResponse.getResponseStatus(), updateResponse.getMessages());
	}

	@Override
	public GenericResponse<List<Permission>> findPermissions() {
		return rolePermissionService.findPermissions();
	}

	@Override
	public GenericResponse<Boolean> isRoleCodeUnique(String roleCode) {
		return rolePermissionService.isRoleCodeUnique(roleCode);
	}
}
