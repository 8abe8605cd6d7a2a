/*
 * Puts permission checks in front of UserServiceInternal. Each public operation asks
 * PermissionService or PermissionHelper whether the session user may act on the target user's
 * organizations. It returns an unauthorized or not-found response when the check fails, and
 * otherwise delegates to UserServiceInternal. Users returned by reads pass through
 * OrganizationMembershipMapper to filter their memberships. After a successful create or update
 * that targets the session user, the locale and time zone are also copied into the session
 * preferences.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.auth.usermgmt.api.service.UserService;
import com.landetia.platform.auth.usermgmt.entity.OrganizationMembershipDb;
import com.landetia.platform.auth.usermgmt.entity.UserDb;
import com.landetia.platform.auth.usermgmt.mapper.OrganizationMembershipMapper;
import com.landetia.platform.auth.util.PermissionHelper;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * Spring picks this bean when more than one UserService bean matches an injection point, as any
 * UserServiceInternal bean would, since that interface extends UserService.
 */
@Primary()
@Component
public class UserServiceImpl implements UserService
{
    private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);
    /**
     * Collaborators are injected once through the constructor and never reassigned; the class
     * keeps no other state.
     */
    private final UserServiceInternal userServiceInternal;
    private final PermissionService permissionService;
    private final SessionUserDataService sessionUserDataService;
    private final PermissionHelper permissionHelper;
    private final OrganizationMembershipMapper organizationMembershipMapper;

    @Autowired
    public UserServiceImpl(UserServiceInternal userServiceInternal, PermissionService permissionService,
                           SessionUserDataService sessionUserDataService, PermissionHelper permissionHelper,
                           OrganizationMembershipMapper organizationMembershipMapper)
    {
        this.userServiceInternal = userServiceInternal;
        this.permissionService = permissionService;
        this.sessionUserDataService = sessionUserDataService;
        this.permissionHelper = permissionHelper;
        this.organizationMembershipMapper = organizationMembershipMapper;
    }

    /**
     * Grants read access if the session user owns this username, or holds USER READ or USER ADMIN
     * on the user's organization codes; these checks pass false as the last isPermitted flag,
     * while the admin-only checks below pass true.
     */
    private boolean isSelfOrReadPermittedOnAnyOrg(UserDb userDb)
    {
        boolean self = permissionHelper.isSelf(userDb.getUsername());
        Set<String> orgCodes = getOrgCodes(userDb.getOrganizationMembershipDbs());

        return self || permissionHelper.isPermitted(orgCodes, GenericPermission.USER, GenericPermission.READ, false) ||
               permissionHelper.isPermitted(orgCodes, GenericPermission.USER, GenericPermission.ADMIN, false);
    }

    private boolean isAdminPermittedOnAllOrgs(UserDb userDb)
    {
        Set<String> orgCodes = getOrgCodes(userDb.getOrganizationMembershipDbs());

        return permissionHelper.isPermitted(orgCodes, GenericPermission.USER, GenericPermission.ADMIN, true);
    }

    /**
     * Wraps the single code in a singleton set so the same set-based isPermitted overload can be
     * reused for one organization.
     */
    private boolean isAdminPermittedOnCurrentOrg(String organizationCode)
    {
        Set<String> orgCodes = Collections.singleton(organizationCode);

        return permissionHelper.isPermitted(orgCodes, GenericPermission.USER, GenericPermission.ADMIN, true);
    }

    private boolean isReadPermitted()
    {
        return permissionService.isPermitted(GenericPermission.USER, GenericPermission.READ) ||
               permissionService.isPermitted(GenericPermission.USER, GenericPermission.ADMIN);
    }

    /**
     * The permission scope is the organization code prefixed with "$$", so code "ACME" is checked
     * as "$$ACME"; READ and ADMIN are each accepted.
     */
    private boolean isReadPermittedOnOrg(String organizationCode)
    {
        return permissionService.isPermitted(GenericPermission.USER, GenericPermission.READ, "$$" + organizationCode) ||
               permissionService.isPermitted(GenericPermission.USER, GenericPermission.ADMIN, "$$" + organizationCode);
    }

    @Override
    public GenericResponse<List<User>> findAllUsers()
    {
        // Without USER READ or ADMIN in general, the call falls back to the session user's own
        // organization; a null code becomes "", so the scoped check then runs against "$$".
        if (!isReadPermitted())
        {
            try
            {
                String orgCode = sessionUserDataService.getSessionUserData().getOrganizationCode();
                return findUsersInOrg(orgCode != null ? orgCode : "");
            }
            catch (VaiUnknownAccountException e)
            {
                // A VaiUnknownAccountException while reading session data means there is no usable
                // account, so it maps to unauthorized instead of propagating.
                return GenericResponse.unauthorized();
            }
        }

        return filterUsersOrgs(userServiceInternal.findAllUsers());
    }

    @Override
    public GenericResponse<List<User>> findUsersInOrg(String organizationCode)
    {
        if (!isReadPermittedOnOrg(organizationCode))
        {
            return GenericResponse.unauthorized();
        }

        return filterUsersOrgs(userServiceInternal.findUsersInOrg(organizationCode));
    }

    @Override
    public GenericResponse<List<User>> findUsersByEmail(String email)
    {
        if (!isReadPermitted())
        {
            return GenericResponse.unauthorized();
        }

        return filterUsersOrgs(userServiceInternal.findUsersByEmail(email));
    }

    @Override
    public GenericResponse<User> findUserByUsername(String username)
    {
        // The entity is loaded only to get its organization codes for the check; the response is
        // built from a second lookup that returns the API resource.
        UserDb userDb = userServiceInternal.findUserDbWithOrgCodesByUsername(username);
        if (userDb != null && !isSelfOrReadPermittedOnAnyOrg(userDb))
        {
            return GenericResponse.unauthorized();
        }

        return filterUserOrgs(userServiceInternal.findUserByUsername(username));
    }

    @Override
    public GenericResponse<User> findUser(Long userId)
    {
        UserDb userDb = userServiceInternal.findUserDbWithOrgCodes(userId);

        // Same flow as findUserByUsername, keyed by id: check against the entity's organizations,
        // then read and filter the API user.
        if (userDb != null && !isSelfOrReadPermittedOnAnyOrg(userDb))
        {
            return GenericResponse.unauthorized();
        }

        return filterUserOrgs(userServiceInternal.findUser(userId));
    }

    /**
     * Only a non-null, ok response with a non-null entity is changed; its memberships are replaced
     * in place with the mapper's filtered list, which is given the username, and the same response
     * object is returned.
     */
    protected GenericResponse<User> filterUserOrgs(GenericResponse<User> user)
    {
        if (user != null  && user.isOk() && user.getEntity() != null)
        {
            List<OrganizationMembership> filteredMemberships = organizationMembershipMapper.filterOrganizationMemberships(
                    user.getEntity().getOrganizationMemberships(), user.getEntity().getUsername());
            user.getEntity().setOrganizationMemberships(filteredMemberships);
        }

        return user;
    }

    /**
     * Applies the same in-place membership filtering to each user of a successful list response;
     * an empty list passes through unchanged.
     */
    protected GenericResponse<List<User>> filterUsersOrgs(GenericResponse<List<User>> users)
    {
        if (users != null &&  users.isOk() && users.getEntity() != null)
        {
            for (User user : users.getEntity())
            {
                List<OrganizationMembership> filteredMemberships = organizationMembershipMapper.filterOrganizationMemberships(
                        user.getOrganizationMemberships(), user.getUsername());
                user.setOrganizationMemberships(filteredMemberships);
            }
        }

        return users;
    }

    /**
     * Gets organization codes related to the given user
     * @param organizationMembershipDbs set of the user's organization membership entity
     * @return set of organization codes
     */
    protected Set<String> getOrgCodes(Set<OrganizationMembershipDb> organizationMembershipDbs)
    {
        // A null membership set yields an empty set; memberships sharing an organization collapse
        // to one code.
        Set<String> codes = new HashSet<>();

        if (organizationMembershipDbs != null)
        {
            for (OrganizationMembershipDb organizationMembershipDb: organizationMembershipDbs)
            {
                codes.add(organizationMembershipDb.getOrganizationDb().getCode());
            }
        }

        return codes;
    }

    /**
     * Gets organization codes related to the given user
     * @param user the user
     * @return set of organization codes
     */
    protected Set<String> getOrgCodes(User user)
    {
        // A null user or null membership list both give an empty set, so createUser then checks
        // permission against no organizations at all.
        List<OrganizationMembership> orgMemberships = user != null ? user.getOrganizationMemberships() : null;
        Set<String> codes = new HashSet<>();

        if (orgMemberships != null)
        {
            for (OrganizationMembership organizationMembership: orgMemberships)
            {
                codes.add(organizationMembership.getOrganizationCode());
            }
        }

        return codes;
    }


    @Override
    public GenericResponse<Void> deleteUser(Long userId)
    {
        UserDb userDb = userServiceInternal.findUserDbWithOrgCodes(userId);

        if (userDb != null)
        {
            // Deletion needs USER ADMIN across all of the user's organizations and is refused when
            // the target is the session user; an unknown id returns not found rather than
            // unauthorized.
            if (isAdminPermittedOnAllOrgs(userDb) && !permissionHelper.isSelf(userDb.getUsername()))
            {
                return userServiceInternal.deleteUser(userId);
            }
            else
            {
                return GenericResponse.unauthorized();
            }
        }

        return GenericResponse.notFound();
    }

    @Override
    public GenericResponse<Void> deleteUserFromOrganization(Long userId, String organizationCode, boolean deleteAllIfRoot)
    {
        UserDb userDb = userServiceInternal.findUserDbWithOrgCodes(userId);

        if (userDb == null)
        {
            return GenericResponse.notFound();
        }

        // The full delete runs first when the caller is admin on all the user's organizations and
        // deleteAllIfRoot is set; otherwise removal from one organization needs admin on that
        // organization alone, and the flag is passed through to the internal call.
        if (isAdminPermittedOnAllOrgs(userDb) && deleteAllIfRoot)
        {
            return userServiceInternal.deleteUser(userId);
        }
        else if (organizationCode != null && isAdminPermittedOnCurrentOrg(organizationCode))
        {
            return userServiceInternal.deleteUserFromOrganization(userId, organizationCode, deleteAllIfRoot);
        }
        else
        {
            return GenericResponse.unauthorized();
        }
    }

    @Override
    public GenericResponse<Long> createUser(User user)
    {
        // Permission is derived from the organizations listed in the incoming User, so a caller
        // can only create users in organizations where they hold USER ADMIN.
        if (!permissionHelper.isPermitted(getOrgCodes(user), GenericPermission.USER, GenericPermission.ADMIN, true))
        {
            return GenericResponse.unauthorized();
        }

        GenericResponse<Long> response = userServiceInternal.createUser(user);
        // Session preferences change only after the user was persisted successfully, so a failed
        // create leaves the session untouched.
        if (response.isOk())
        {
            updateSessionPreferences(user);
        }
        return response;
    }

    protected void updateSessionPreferences(User user)
    {
        // Only the session user's own edits touch the session; a VaiUnknownAccountException is
        // logged and swallowed, so the create or update response is still returned as ok.
        if (permissionHelper.isSelf(user.getUsername()))
        {
            try
            {
                sessionUserDataService.addOrUpdateSessionPreference("LOCALE", user.getLocale());
                sessionUserDataService.addOrUpdateSessionPreference("TIME_ZONE", user.getTimeZone());
            }
            catch (VaiUnknownAccountException e)
            {
                logger.error("Failed to set the user session preference: {}", e.getMessage(), e);
            }
        }
    }

    @Override
    public GenericResponse<Void> updateUser(User user, Set<String> orgCodesRemoved)
    {
        // The stored entity supplies the current username, and authorizedUpdate compares it with
        // the incoming username alongside the new and removed organization codes.
        UserDb userDb = user != null ? userServiceInternal.findUserDb(user.getId()) : null;
        Set<String> orgCodes = getOrgCodes(user);

        if (userDb != null && !permissionHelper.authorizedUpdate(orgCodes, orgCodesRemoved, GenericPermission.USER, userDb.getUsername(), user.getUsername()))
        {
            return GenericResponse.unauthorized();
        }

        // The update is delegated with the same removed codes that were authorized, and
        // preferences follow only on success.
        GenericResponse<Void> response = userServiceInternal.updateUser(user, orgCodesRemoved);
        if (response.isOk())
        {
            updateSessionPreferences(user);
        }
        return response;
    }

    /**
     * Username and email validity checks delegate directly to the internal service with no
     * permission check in this class.
     */
    @Override
    public GenericResponse<Boolean> isUsernameValid(Long userId, String username)
    {
        return userServiceInternal.isUsernameValid(userId, username);
    }

    @Override
    public GenericResponse<Boolean> isEmailValid(String email)
    {
        return userServiceInternal.isEmailValid(email);
    }
}
