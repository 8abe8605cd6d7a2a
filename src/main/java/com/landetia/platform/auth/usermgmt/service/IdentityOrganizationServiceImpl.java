/*
 * Answers organization questions about the current session: whether the user holds READ or ADMIN
 * on IDENTITY in the session's organization, which usernames the user service returns, and whether
 * a named user belongs to the session's organization. The organization code is read from
 * SessionUserDataService on every call. In the three methods that read it, a
 * VaiUnknownAccountException from that path becomes false instead of propagating.
 */
package com.landetia.platform.auth.usermgmt.service;

import static com.landetia.platform.auth.resource.GenericPermission.IDENTITY;
import static com.landetia.platform.auth.resource.GenericPermission.READ;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.IdentityOrganizationService;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.auth.usermgmt.api.service.UserService;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IdentityOrganizationServiceImpl implements IdentityOrganizationService {

    private final UserService userService;
    private final SessionUserDataService sessionUserDataService;
    private final PermissionService permissionService;

    @Autowired
    public IdentityOrganizationServiceImpl(UserService userService, SessionUserDataService sessionUserDataService, PermissionService permissionService) {
        this.userService = userService;
        this.sessionUserDataService = sessionUserDataService;
        this.permissionService = permissionService;
    }

    @Override
    public boolean isReadPermittedInCurrentOrganization() {
        try {
            String organizationCode = sessionUserDataService.getSessionUserData().getOrganizationCode();
            // Either READ or ADMIN on IDENTITY is enough, both scoped as "$$" plus the session's
            // organization code.
            return permissionService.isPermitted(IDENTITY, READ, "$$" + organizationCode)
                    || permissionService.isPermitted(IDENTITY, GenericPermission.ADMIN, "$$" + organizationCode);
        } catch (VaiUnknownAccountException e) {
            return false;
        }
    }

    @Override
    public boolean isAdminPermittedInCurrentOrganization() {
        try {
            String organizationCode = sessionUserDataService.getSessionUserData().getOrganizationCode();
            // Unlike the read check, only ADMIN qualifies here.
            return permissionService.isPermitted(IDENTITY, GenericPermission.ADMIN, "$$" + organizationCode);
        } catch (VaiUnknownAccountException e) {
            return false;
        }
    }

    @Override
    public Collection<String> findUsernamesInCurrentOrganization() {
        // Builds the list from findAllUsers, and no organization filter is applied in this method.
        // A non-ok response gives an empty list rather than an error.
        GenericResponse<List<User>> users = userService.findAllUsers();
        if (users.isOk()) {
            return users.getEntity().stream()
                .map(User::getUsername)
                .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    @Override
    public boolean userBelongToCurrentOrganization(String username) {
        try {
            String currentOrgCode = sessionUserDataService.getSessionUserData().getOrganizationCode();
            GenericResponse<User> users = userService.findUserByUsername(username);
            if (users.isOk()) {
                // True when any of the user's memberships names the session's organization code. A
                // non-ok user lookup gives false, as does a session without a known account.
                return users.getEntity().getOrganizationMemberships().stream()
                    .anyMatch(orgMembership -> orgMembership.getOrganizationCode().equals(currentOrgCode));
            }
        } catch (VaiUnknownAccountException e) {
            // no current organization
        }
        return false;
    }
}
