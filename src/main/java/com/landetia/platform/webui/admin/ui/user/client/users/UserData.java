package com.landetia.platform.webui.admin.ui.user.client.users;

import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.api.resource.Role;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Client-side state shared by the user list and its edit dialogs: the organizations and roles a
 * membership can be given, and the organization codes removed in the last edit. Lists start empty.
 */
public class UserData {

    /**
     * Getters return the stored collections themselves and setters keep the given reference, so a
     * change made through either is seen by every holder. Passing null to a setter replaces the
     * empty default.
     */
    private List<Organization> organizationList = new ArrayList<Organization>();
    private List<Role> roleList = new ArrayList<Role>();
    private Set<String> removedOrganizationCodeSet = new HashSet<String>();

    public List<Organization> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(List<Organization> organizationList) {
        this.organizationList = organizationList;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }

    public Set<String> getRemovedOrganizationCodeSet() {
        return removedOrganizationCodeSet;
    }

    public void setRemovedOrganizationCodeSet(Set<String> removedOrganizationCodeSet) {
        this.removedOrganizationCodeSet = removedOrganizationCodeSet;
    }
}
