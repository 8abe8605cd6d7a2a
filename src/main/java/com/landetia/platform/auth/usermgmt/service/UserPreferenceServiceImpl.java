/*
 * Permission front for user preference operations: each call checks access first and, only when
 * allowed, hands the work to UserPreferenceServiceInternal. Per-user operations use
 * verifyPreferenceAccess, where null means allowed and anything else is the response to return.
 * Reads pass requiresAdmin false, while deletes and writes pass true. Operations that span all
 * users instead test one of three admin permissions directly.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.UserPreferenceService;
import com.landetia.platform.auth.usermgmt.entity.OrganizationMembershipDb;
import com.landetia.platform.auth.usermgmt.entity.UserDb;
import com.landetia.platform.auth.usermgmt.repository.UserRepository;
import com.landetia.platform.auth.util.PermissionHelper;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class UserPreferenceServiceImpl implements UserPreferenceService {

    @Autowired
    UserRepository userRepository;

    @Autowired
    UserPreferenceServiceInternal userPreferenceServiceInternal;

    @Autowired
    PermissionService permissionService;

    @Autowired
    PermissionHelper permissionHelper;

    /**
     * Case-insensitive lookup used only for the access check; the internal service looks the user
     * up again on its own.
     */
    private UserDb findUserDb(String username) {
        return userRepository.findWithOrgCodesByUsernameIgnoreCase(username);
    }

    @Override
    public GenericResponse<List<Preference>> findUserPreferences(String username) {
        GenericResponse<List<Preference>> verificationResult = verifyPreferenceAccess(username, false);
        if (verificationResult != null) return verificationResult;
        // Access works, do the work
        return userPreferenceServiceInternal.findUserPreferences(username);
    }

    @Override
    public GenericResponse<List<Preference>> findUserPreferences(String username, String preferencePrefix) {
        GenericResponse<List<Preference>> verificationResult = verifyPreferenceAccess(username, false);
        if (verificationResult != null) return verificationResult;
        return userPreferenceServiceInternal.findUserPreferences(username, preferencePrefix);
    }

    @Override
    public GenericResponse<Preference> findUserPreference(String username, String preferenceCode) {
        GenericResponse<Preference> verificationResult = verifyPreferenceAccess(username, false);
        if (verificationResult != null) return verificationResult;
        return userPreferenceServiceInternal.findUserPreference(username, preferenceCode);
    }

    @Override
    public GenericResponse<Void> deleteUserPreference(String username, String code) {
        GenericResponse<Void> verificationResult = verifyPreferenceAccess(username, true);
        if (verificationResult != null) return verificationResult;
        return userPreferenceServiceInternal.deleteUserPreference(username, code);
    }

    @Override
    public GenericResponse<Void> deletePreferenceForAllUsers(String applicationCode, String code) {
        // Any one of three permissions suffices: desktop admin checked with the application code
        // prefixed by "##", application admin, or preference admin. Without any of them nothing is
        // deleted and unauthorized is returned.
        if (permissionService.isPermitted(GenericPermission.APP_DESKTOP, GenericPermission.ADMIN, "##" + applicationCode)
                || permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN)
                || permissionService.isPermitted(GenericPermission.PREFERENCE, GenericPermission.ADMIN)) {
            return userPreferenceServiceInternal.deletePreferenceForAllUsers(applicationCode, code);
        }
        return GenericResponse.unauthorized();
    }

    @Override
    public GenericResponse<Void> deletePreferencesThatContains(String applicationCode, String key) {
        if (permissionService.isPermitted(GenericPermission.APP_DESKTOP,  GenericPermission.ADMIN, "##" + applicationCode)
                || permissionService.isPermitted(GenericPermission.APPLICATION, GenericPermission.ADMIN)
                || permissionService.isPermitted(GenericPermission.PREFERENCE, GenericPermission.ADMIN)) {
            return userPreferenceServiceInternal.deletePreferencesThatContains(applicationCode, key);
        }
        return GenericResponse.unauthorized();
    }

    @Override
    public GenericResponse<Void> persistUserPreference(String username, Preference preference) {
        GenericResponse<Void> verificationResult = verifyPreferenceAccess(username, true);
        if (verificationResult != null) return verificationResult;
        // Access works, do the work
        return userPreferenceServiceInternal.persistUserPreference(username, preference);
    }

    /**
     * Generic so that callers with any response type can return the failure as it is. A caller
     * acting on their own username is always allowed. Anyone else needs preference ADMIN when
     * requiresAdmin is true, and READ or ADMIN otherwise, checked against the target user's
     * organization codes. Example: a caller holding only READ may view another user's preferences
     * (null) but not change them (UNAUTHORIZED).
     */
    public <T> GenericResponse<T> verifyPreferenceAccess(String username, boolean requiresAdmin) {
        UserDb userDb = findUserDb(username);
        // An unknown username yields notFound before any permission is checked.
        if (userDb == null) {
            return GenericResponse.notFound();
        }
        boolean self = permissionHelper.isSelf(userDb.getUsername());
        Set<String> orgCodes = getOrgCodes(userDb.getOrganizationMembershipDbs());
        //TODO consider if read should be allowed only to self ?
        if (!self && (requiresAdmin || (!permissionHelper.isPermitted(orgCodes,
                        GenericPermission.PREFERENCE, GenericPermission.READ, false)))
                        && !permissionHelper.isPermitted(orgCodes,
                                GenericPermission.PREFERENCE, GenericPermission.ADMIN, false)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }
        return null; // Access ok
    }

    @Override
    public GenericResponse<Void> persistUserPreferences(String username,
            List<Preference> preferences) {
        // Each element goes through this class's persistUserPreference, so access is checked once
        // per preference. The first non-ok response is returned at once and later elements are
        // skipped, while earlier ones have already been handed to the internal service. An empty
        // list gives ok, and a null list throws NullPointerException.
        for (Preference preference : preferences) {
            GenericResponse<Void> response = persistUserPreference(username, preference);
            if (!response.isOk()) {
                // shortcut the processing and return - it should throw really or provide smarter response aggregation
                return response;
            }
        }
        return GenericResponse.ok();
    }

    /**
     * Collects the distinct organization codes of the memberships; a null set gives an empty set.
     */
    protected static Set<String> getOrgCodes(Set<OrganizationMembershipDb> organizationMembershipDbs) {
        Set<String> codes = new HashSet<>();
        if (organizationMembershipDbs != null) {
            for (OrganizationMembershipDb organizationMembershipDb : organizationMembershipDbs) {
                codes.add(organizationMembershipDb.getOrganizationDb().getCode());
            }
        }
        return codes;
    }
}
