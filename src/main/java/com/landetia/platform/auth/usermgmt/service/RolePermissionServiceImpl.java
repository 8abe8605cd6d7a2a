/*
 * Permission gate in front of RolePermissionServiceInternal. That delegate is also a
 * RolePermissionService, and @Primary makes Spring pick this checked bean when that type is
 * injected. Single role and permission reads need ROLE READ or ROLE ADMIN. Role writes need ROLE
 * ADMIN, while creating or deleting a permission accepts ROLE ADMIN or APPLICATION ADMIN.
 * findRoles, isRoleCodeUnique and findPermissions pass through unchecked. A failed check returns
 * unauthorized without calling the delegate.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.auth.usermgmt.api.service.RolePermissionService;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class RolePermissionServiceImpl implements RolePermissionService {

  @Autowired
  PermissionService permissionService;

  /**
   * Injected by its internal type so this field gets the unchecked implementation rather than this
   * class again.
   */
  @Autowired
  RolePermissionServiceInternal rolePermissionServiceInternal;

  @Override
  public GenericResponse<List<Role>> findRoles() {
    // No permission check: any caller can list all roles.
    return rolePermissionServiceInternal.findRoles();
  }

  @Override
  public GenericResponse<List<Role>> findRoles(List<String> codeRoles) {
    return rolePermissionServiceInternal.findRoles(codeRoles);
  }

  @Override
  public GenericResponse<Role> findRole(Long roleId) {
    // READ and ADMIN are checked separately, so holding either one is enough; ADMIN is not assumed
    // to imply READ.
    if (!permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.READ) &&
        !permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.ADMIN)) {
      return GenericResponse.unauthorized();
    }
    return rolePermissionServiceInternal.findRole(roleId);
  }

  @Override
  public GenericResponse<Role> findRoleByRoleCode(String roleCode) {
    if (!permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.READ) &&
        !permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.ADMIN)) {
      return GenericResponse.unauthorized();
    }
    return rolePermissionServiceInternal.findRoleByRoleCode(roleCode);
  }

  @UserTx
  @Override
  public GenericResponse<Void> deleteRole(Long roleId) {

    // Only ROLE ADMIN may delete; ROLE READ alone gets unauthorized.
    if (!permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.ADMIN)) {
      return GenericResponse.unauthorized();
    }
    return rolePermissionServiceInternal.deleteRole(roleId);
  }

  @Override
  public GenericResponse<Long> createRole(Role role) {
    if (!permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.ADMIN)) {
      return GenericResponse.unauthorized();
    }
    return rolePermissionServiceInternal.createRole(role);
  }

  @Override
  public GenericResponse<Long> updateRole(Role role) {
    if (!permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.ADMIN)) {
      return GenericResponse.unauthorized();
    }
    return rolePermissionServiceInternal.updateRole(role);
  }

  @Override
  public GenericResponse<Boolean> isRoleCodeUnique(String code) {
    // Unchecked, so any caller can test whether a role code is taken.
    return rolePermissionServiceInternal.isRoleCodeUnique(code);
  }

  @Override
  public GenericResponse<List<Permission>> findPermissions() {
    return rolePermissionServiceInternal.findPermissions();
  }

  @Override
  public GenericResponse<Permission> findPermission(Long permissionId) {
    if (!permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.READ) &&
        !permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.ADMIN)) {
      return GenericResponse.unauthorized();
    }
    return rolePermissionServiceInternal.findPermission(permissionId);
  }

  @Override
  public GenericResponse<Void> deletePermission(String permissionCode) {
    // Permissions may also be managed by application admins, not only role admins.
    if (!permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.ADMIN) &&
        !permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN)) {
      return GenericResponse.unauthorized();
    }
    return rolePermissionServiceInternal.deletePermission(permissionCode);
  }

  @Override
  public GenericResponse<Long> createPermission(Permission permission) {
    if (!permissionService.isPermitted(GenericPermission.ROLE, GenericPermission.ADMIN) &&
        !permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN)) {
      return GenericResponse.unauthorized();
    }
    return rolePermissionServiceInternal.createPermission(permission);
  }

}
