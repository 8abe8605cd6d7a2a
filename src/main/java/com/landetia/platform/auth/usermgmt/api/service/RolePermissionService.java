/*
 * Role and permission management behind one interface, each result wrapped in a GenericResponse.
 * Roles are found in bulk, by a list of codes, by id or by code. Permissions are found by id but
 * deleted by code.
 */
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface RolePermissionService {

    GenericResponse<List<Role>> findRoles();

    /**
     * Overload of findRoles restricted to the given role codes.
     */
    GenericResponse<List<Role>> findRoles(List<String> roleCodes);

    GenericResponse<Role> findRole(Long id);

    GenericResponse<Role> findRoleByRoleCode(String roleCode);

    GenericResponse<Void> deleteRole(Long id);

    GenericResponse<Long> createRole(Role role);

    /**
     * Unlike most update methods in these services, this one answers with a Long rather than Void.
     */
    GenericResponse<Long> updateRole(Role role);

    GenericResponse<Boolean> isRoleCodeUnique(String roleCode);

    GenericResponse<List<Permission>> findPermissions();

    GenericResponse<Permission> findPermission(Long id);

    /**
     * Deletes by permission code, while deleteRole takes a Long id.
     */
    GenericResponse<Void> deletePermission(String permissionCode);

    GenericResponse<Long> createPermission(Permission permission);
}
