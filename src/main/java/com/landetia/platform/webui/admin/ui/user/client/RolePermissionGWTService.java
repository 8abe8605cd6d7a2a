/*
 * Declares the server-side GWT RPC contract for roles and the permissions they draw on, with each
 * result wrapped in a GenericResponse. RolePermissionGWTServiceAsync mirrors it for the client.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

@RemoteServiceRelativePath("admin/rolePermissionService")
public interface RolePermissionGWTService extends RemoteService {

    GenericResponse<List<Role>> findRoles();
    
    GenericResponse<Role> createRole(Role role);
    
    GenericResponse<Role> updateRole(Role role);
    
    GenericResponse<Void> deleteRole(Long roleId);

    /**
     * Permissions are only listed here. Roles are the entities that are created, updated and
     * deleted, and deletion goes by numeric id.
     */
    GenericResponse<List<Permission>> findPermissions();

    GenericResponse<Boolean> isRoleCodeUnique(String roleCode);
}
