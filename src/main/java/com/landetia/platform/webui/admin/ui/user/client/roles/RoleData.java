package com.landetia.platform.webui.admin.ui.user.client.roles;

import com.landetia.platform.auth.usermgmt.api.resource.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side state shared by the role list and its edit dialogs: the permissions a role can be
 * given. Starts empty.
 */
public class RoleData {

    private List<Permission> permissionList = new ArrayList<Permission>();

    public List<Permission> getPermissionList() {
        return permissionList;
    }

    /**
     * Stores the given list itself. The role edit dialog reads it when it builds the permission
     * panel, so set it before a dialog opens.
     */
    public void setPermissionList(List<Permission> permissionList) {
        this.permissionList = permissionList;
    }
}
