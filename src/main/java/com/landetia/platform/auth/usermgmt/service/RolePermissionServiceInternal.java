/*
 * Subtype of RolePermissionService that lets the unchecked implementation be injected apart from
 * the permission-checked primary bean.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.usermgmt.api.service.RolePermissionService;

public interface RolePermissionServiceInternal extends RolePermissionService {

}
