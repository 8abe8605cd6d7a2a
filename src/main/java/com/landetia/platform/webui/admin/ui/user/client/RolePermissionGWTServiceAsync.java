/*
 * Client-side asynchronous twin of RolePermissionGWTService. Each method takes the synchronous
 * arguments plus a trailing AsyncCallback that receives the GenericResponse, and returns void
 * immediately. Util keeps a single lazily built proxy for the admin/rolePermissionService
 * endpoint, shared by all callers.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface RolePermissionGWTServiceAsync {

    void findRoles(AsyncCallback<GenericResponse<List<Role>>> callback);
    
    void createRole(Role role, AsyncCallback<GenericResponse<Role>> callback);
    
    void updateRole(Role role, AsyncCallback<GenericResponse<Role>> callback);
    
    void deleteRole(Long roleId, AsyncCallback<GenericResponse<Void>> callback);

    void findPermissions(AsyncCallback<GenericResponse<List<Permission>>> callback);

    void isRoleCodeUnique(String roleCode, AsyncCallback<GenericResponse<Boolean>> callback);
    
    /**
     * This class provides static instance to fetch statically created and
     * initialized RPC service proxy object on the client.
     */
    public static final class Util {

        private static RolePermissionGWTServiceAsync instance;

        public static final RolePermissionGWTServiceAsync getInstance() {
            if (instance == null) {
                // The proxy is built on the first call and cached afterwards. GWT client code is
                // single-threaded, so no two callers can both see null. GWT.create on the
                // RemoteService interface returns an object implementing this async interface.
                instance = (RolePermissionGWTServiceAsync) GWT
                        .create(RolePermissionGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
}
