/*
 * Converts roles between the Role resource, which lists permissions by code, and RoleDb, which
 * holds permission entities. Reading turns permissions into codes through PermissionMapper, and
 * writing looks the codes up through PermissionRepository. OrganizationMembershipMapper uses the
 * code-only mapping of roles.
 */
package com.landetia.platform.auth.usermgmt.mapper;

import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.auth.usermgmt.entity.RoleDb;
import com.landetia.platform.auth.usermgmt.repository.PermissionRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleMapper {

    @Autowired
    PermissionMapper permissionMapper;
    @Autowired
    PermissionRepository permissionRepository;

    /**
     * Returns the codes in iteration order, and null input gives an empty list.
     */
    public List<String> mapRoleDbsToCodes(Iterable<RoleDb> roleDbs) {
        List<String> roles = new ArrayList<>();

        if (roleDbs != null) {
            for (RoleDb roleDb : roleDbs) {
                roles.add(roleDb.getCode());
            }
        }
        return roles;
    }

    public List<Role> mapRoleDbs(Iterable<RoleDb> roleDbs) {
        List<Role> roles = new ArrayList<>();

        if (roleDbs != null) {
            for (RoleDb roleDb : roleDbs) {
                roles.add(mapRoleDb(roleDb));
            }
        }

        return roles;
    }


    public Role mapRoleDb(RoleDb roleDb) {
        if (roleDb == null) {
            return null;
        }
        Role role = new Role();
        role.setId(roleDb.getId());
        role.setCode(roleDb.getCode());
        role.setDescription(roleDb.getDescription());
        role.setPermissionCodes(permissionMapper.mapPermissionDbsToCode(roleDb.getPermissions()));

        return role;
    }

    public RoleDb mapRole(Role role) {
        return mergeRole(role, null);
    }

    /**
     * A null role returns the given entity as it is. The id is set only when a new entity is
     * created, so merging into a loaded entity keeps its id.
     */
    public RoleDb mergeRole(Role role, RoleDb roleDb) {
        if (role == null) {
            return roleDb;
        }
        if (roleDb == null) {
            roleDb = new RoleDb();
            roleDb.setId(role.getId());
        }
        roleDb.setCode(role.getCode());
        roleDb.setDescription(role.getDescription());
        Collection<String> permissionCodes = role.getPermissionCodes();
        // Permissions are replaced only when codes are given. A null or empty list leaves the
        // entity's current permissions unchanged, so this merge cannot clear them.
        if (!CollectionUtils.isEmpty(permissionCodes)) {
            roleDb.setPermissions(permissionRepository.findByCodeIn(permissionCodes));
        }
        return roleDb;
    }
}
