package com.landetia.platform.auth.util;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.RequireAuthenticationPermissionService;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds the permission arguments that this module passes to
 * RequireAuthenticationPermissionService.
 */
@Component
public class PermissionHelper {

    @Autowired
    RequireAuthenticationPermissionService permissionService;

    public boolean isSelf(String username) {
        // A user counts as self when the caller holds PROFILE:ADMIN on the instance "U_" plus the
        // username. For example, alice checks instance U_alice.
        return permissionService.isPermitted(GenericPermission.PROFILE, GenericPermission.ADMIN,
                "U_" + username);
    }

    /**
     * This provides interface for checking permissions against an organization collection.
     * @param orgCodes organizations to check against.
     * @param domain starting permission
     * @param action rest of permission such as , "domain:action:instance"
     * @param requireAll will iterate entire collection to require all orgs be permission
     * @return whether permission
     */
    public boolean isPermitted(Set<String> orgCodes, GenericPermission domain, GenericPermission action,
            boolean requireAll) {
        // With no organizations given, the check falls back to the domain:action permission with
        // no instance.
        if (CollectionUtils.isEmpty(orgCodes)) {
            return permissionService.isPermitted(domain, action);
        }

        // Returns false only when no organization grants the permission. With requireAll, the
        // first denial returns false immediately.
        boolean hasOne = false;
        for (String orgCode : orgCodes) {
            // Organization instances carry the "$$" prefix. For example, org ABC is checked as
            // $$ABC.
            if (permissionService.isPermitted(domain, action, "$$" + orgCode)) {
                hasOne = true;
            } else if (requireAll) {
                return false;
            }
        }
        return hasOne;
    }

    /**
     * Decides whether the caller may update a user and change that user's organization
     * memberships.
     */
    public boolean authorizedUpdate(Set<String> orgCodes, Set<String> orgCodesRemoved, GenericPermission domain,
            String existingUsername, String updateUserName) {
        // Domain-wide ADMIN allows any update, whatever organizations or username change.
        if (permissionService.isPermitted(domain, GenericPermission.ADMIN)) {
            return true;
        }

        boolean authorized = true;
        boolean self = isSelf(existingUsername);
        // Users editing themselves may not add or remove organizations, and they may not rename
        // themselves.
        if (self) {
            if (CollectionUtils.isNotEmpty(orgCodes)
                    || CollectionUtils.isNotEmpty(orgCodesRemoved)
                    || !StringUtils.equals(existingUsername, updateUserName)) {
                authorized = false;
            }
        } else {
            // A non-self caller needs ADMIN in every organization being added and every
            // organization being removed. An empty set counts as permitted only when the other
            // set is not empty.
            boolean permittedOrgRemove = CollectionUtils.isEmpty(orgCodesRemoved)
                    || isPermitted(orgCodesRemoved, domain, GenericPermission.ADMIN, true);
            boolean permittedUpdate = (CollectionUtils.isEmpty(orgCodes) && CollectionUtils.isNotEmpty(orgCodesRemoved))
                    || isPermitted(orgCodes, domain, GenericPermission.ADMIN, true);
            if (!(permittedUpdate && permittedOrgRemove)) {
                authorized = false;
            }
        }
        return authorized;
    }
}
