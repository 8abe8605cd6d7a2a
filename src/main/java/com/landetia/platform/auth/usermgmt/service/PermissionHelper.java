package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.RequireAuthenticationPermissionService;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class for permission utilities.
 *
 */
@Component
public class PermissionHelper {

    @Autowired
    RequireAuthenticationPermissionService permissionService;

    /**
     * Self means PROFILE ADMIN on the "U_" + username resource.
     */
    public boolean isSelf(String username) {
        return permissionService.isPermitted(GenericPermission.PROFILE,
                GenericPermission.ADMIN, "U_" + username);
    }

    /**
     * Check whether the current user is authorized to perform an action on the domain.
     * If orgCodes is empty, authorize user own the domain permission.
     * If orgCodes is not empty, authorize the user owns the domain permission for the organizations.
     * @param orgCodes Organizations
     * @param domain Domain permission
     * @param action Action permission
     * @param requireAll Flag, whether user must have permission on all organizations
     * @return true if user has the necessary permissions.
     */
    public boolean isPermitted(Set<String> orgCodes, GenericPermission domain,
            GenericPermission action, boolean requireAll) {

        // If no organizations specified, check domain and action permissions.
        if (CollectionUtils.isEmpty(orgCodes)) {
            // A null or empty set falls back to the unscoped domain check.
            return permissionService.isPermitted(domain, action);
        }

        // With a non-empty set and requireAll true, any denial returns false early, so hasOne is
        // true only when every organization passed. Otherwise one permitted organization is
        // enough.
        boolean hasOne = false;
        for (String orgCode : orgCodes) {
            // Check domain and action permission
            if (permissionService.isPermitted(domain, action, "$$" + orgCode)) {
                hasOne = true;
            } else {
                // Must have all permissions
                if (requireAll) {
                    return false;
                }
            }
        }

        return hasOne;
    }

    /**
     * Check whether user is authorized to patch and update a user.
     *
     * @param orgCodes        Set of organizations to be added or replaced.
     * @param orgCodesRemoved Set of organizations to be removed.
     * @param domain          Domain for role check.
     * @param existingUsername existing username
     * @param updateUserName update/patch username
     * @return boolean has permission
     */
    public boolean authorizedUpdate(Set<String> orgCodes, Set<String> orgCodesRemoved, GenericPermission domain,
                                    String existingUsername, String updateUserName) {

        // A domain-wide ADMIN grant returns before the self check, so such a user may also change
        // their own username and organizations.
        if  (permissionService.isPermitted(domain, GenericPermission.ADMIN)) {
            // User can update all orgs
            return true;
        }

        boolean authorized = true;
        boolean self = isSelf(existingUsername);
        // Without domain ADMIN, users editing themselves may change only profile data.
        // StringUtils.equals treats two null usernames as equal.
        if (self) {
            // Only user profile can be updated, username and organizations cannot be updated.
            if (CollectionUtils.isNotEmpty(orgCodes) || CollectionUtils.isNotEmpty(orgCodesRemoved)
                    || !StringUtils.equals(existingUsername, updateUserName)) {
                authorized = false;
            }
        } else {
            // Organizations being removed and organizations being added or replaced are checked
            // separately. Each non-empty set needs ADMIN on every organization in it.
            boolean permittedOrgRemove = CollectionUtils.isEmpty(orgCodesRemoved)
                    || isPermitted(orgCodesRemoved, domain, GenericPermission.ADMIN, true);
            boolean permittedUpdate = CollectionUtils.isEmpty(orgCodes)
                    || isPermitted(orgCodes, domain, GenericPermission.ADMIN, true);

            if (!permittedUpdate || !permittedOrgRemove) {
                authorized = false;
            }
        }

        return authorized;

    }
}
