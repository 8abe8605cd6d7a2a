/*
 * Converts permissions between the Permission resource and the PermissionDb entity by copying id,
 * code and description field by field. It also turns entity collections into either full resources
 * or plain code strings.
 */
package com.landetia.platform.auth.usermgmt.mapper;

import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.auth.usermgmt.entity.PermissionDb;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class PermissionMapper {

    /**
     * Returns the codes in iteration order, and null input gives an empty list. RoleMapper uses
     * this to fill a role's permission codes.
     */
    public List<String> mapPermissionDbsToCode(Iterable<PermissionDb> permissionDbs) {
        List<String> permissions = new ArrayList<>();

        if (permissionDbs != null) {
            for (PermissionDb permissionDb : permissionDbs) {
                permissions.add(permissionDb.getCode());
            }
        }
        return permissions;
    }

    /**
     * Each element goes through mapPermissionDb, so a null element appears as null in the result.
     */
    public List<Permission> mapPermissionDbs(Iterable<PermissionDb> permissionDbs) {
        List<Permission> permissions = new ArrayList<>();

        if (permissionDbs != null) {
            for (PermissionDb permissionDb : permissionDbs) {
                permissions.add(mapPermissionDb(permissionDb));
            }
        }
        return permissions;
    }


    public Permission mapPermissionDb(PermissionDb permissionDb) {
        if (permissionDb == null) {
            return null;
        }
        Permission permission = new Permission();
        permission.setId(permissionDb.getId());
        permission.setCode(permissionDb.getCode());
        permission.setDescription(permissionDb.getDescription());
        return permission;
    }

    /**
     * Always builds a new entity and copies the resource id as it is, including null.
     */
    public PermissionDb mapPermission(Permission permission) {
        if (permission == null) {
            return null;
        }
        PermissionDb permissionDb = new PermissionDb();
        permissionDb.setId(permission.getId());
        permissionDb.setCode(permission.getCode());
        permissionDb.setDescription(permission.getDescription());
        return permissionDb;
    }

}
