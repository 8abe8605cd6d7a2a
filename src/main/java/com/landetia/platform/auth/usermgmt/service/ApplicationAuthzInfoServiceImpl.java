/*
 * Builds the authorization data for a user in an organization and application: it resolves the
 * application, organization and user, throwing a localized not-found exception for the first one
 * missing, then requires the user's membership in that organization and the application's
 * subscription. From these it assembles self-service permissions, organization-suffixed roles and
 * permissions, and merged organization and user preferences. It also returns the user's ranked
 * organization codes, which the helper computes. The class-level transaction annotation marks
 * every method read-only.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.ApplicationSubscriptionNotFoundException;
import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.resource.OrganizationCodeRank;
import com.landetia.platform.auth.resource.OrganizationNotFoundException;
import com.landetia.platform.auth.usermgmt.api.resource.ApplicationNotFoundException;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembershipNotFoundException;
import com.landetia.platform.auth.usermgmt.api.resource.UserNotFoundException;
import com.landetia.platform.auth.usermgmt.api.service.ApplicationAuthzInfoService;
import com.landetia.platform.auth.usermgmt.entity.ApplicationDb;
import com.landetia.platform.auth.usermgmt.entity.OrganizationDb;
import com.landetia.platform.auth.usermgmt.entity.OrganizationMembershipDb;
import com.landetia.platform.auth.usermgmt.entity.PermissionDb;
import com.landetia.platform.auth.usermgmt.entity.RoleDb;
import com.landetia.platform.auth.usermgmt.entity.UserDb;
import com.landetia.platform.auth.usermgmt.mapper.OrganizationMapper;
import com.landetia.platform.auth.usermgmt.repository.ApplicationRepository;
import com.landetia.platform.auth.usermgmt.repository.OrganizationRepository;
import com.landetia.platform.auth.usermgmt.repository.UserRepository;
import com.landetia.platform.auth.util.client.SecurityUtil;
import com.landetia.wx.localization.I18NMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UserTx(readOnly = true)
public class ApplicationAuthzInfoServiceImpl implements ApplicationAuthzInfoService {

    /**
     * Localized message source used only to build the text of the not-found exceptions.
     */
    @Autowired
    I18NMessages<GenericMessages> messages;
    @Autowired
    OrganizationRepository organizationRepository;
    @Autowired
    OrganizationMapper organizationMapper;
    @Autowired
    UserRepository userRepository;
    @Autowired
    ApplicationRepository applicationRepository;
    /**
     * Supplies application subscriptions, organization and user preference maps, preferred
     * organization and organization ranking.
     */
    @Autowired
    UserAuthorizationHelper userAuthorizationHelper;

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthorizationData getAuthorizationInfo(String username, String applicationCode, String organizationCode) {

        // Lookups run in the order application, organization, user, and each throws on a miss, so
        // when several are unknown only the application one is reported.
        ApplicationDb applicationDb = getApplicationDb(applicationCode);
        OrganizationDb organizationDb = getOrganizationDb(organizationCode);
        UserDb userDb = getUserDb(username);

        return buildAuthorizationData(applicationDb, organizationDb, userDb);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<AuthorizationData> getAuthorizationInfo(String username, Collection<OrganizationCodeRank> organizationCodeRanks) {
        // One result per input pair, in the collection's iteration order; the user is loaded once
        // and shared, and any unknown organization or application aborts the whole call with an
        // exception, so no partial list is returned.
        List<AuthorizationData> result = new ArrayList<>(organizationCodeRanks.size());
        UserDb userDb = getUserDb(username);

        for (OrganizationCodeRank organizationCodeRank : organizationCodeRanks) {
            OrganizationDb organizationDb = getOrganizationDb(organizationCodeRank.getOrganizationCode());
            ApplicationDb applicationDb = getApplicationDb(organizationCodeRank.getApplicationCode());
            result.add(buildAuthorizationData(applicationDb, organizationDb,
                                              userDb));
        }

        return result;
    }

    protected AuthorizationData buildAuthorizationData(ApplicationDb applicationDb, OrganizationDb organizationDb, UserDb userDb) {

        // The subscription is fetched before either null check, but the membership is checked
        // first, so a user with neither gets the membership exception.
        OrganizationMembershipDb organizationMembershipDb = findMatch(userDb, organizationDb.getCode());

        ApplicationSubscription applicationSubscription = userAuthorizationHelper.getApplicationSubscription(applicationDb, organizationDb);

        if (organizationMembershipDb == null) {
            throw new OrganizationMembershipNotFoundException(organizationDb.getCode(), userDb.getUsername(), messages.get().resourceNotFound(messages.get().organization(), organizationDb.getCode()));
        }

        if (applicationSubscription == null) {
            throw new ApplicationSubscriptionNotFoundException(organizationDb.getCode(), applicationDb.getCode(), messages.get().resourceNotFound(messages.get().applicationSubscription(), applicationDb.getCode()));
        }

        // Both prerequisites are now non-null, which the four-argument overload relies on when it
        // reads the membership roles.
        return buildAuthorizationData(organizationDb, userDb, organizationMembershipDb, applicationSubscription);
    }

    /**
     * Returns the organization with that exact code or throws OrganizationNotFoundException; never
     * returns null.
     */
    protected OrganizationDb getOrganizationDb(String organizationCode) {
        OrganizationDb organizationDb = organizationRepository.findByCode(organizationCode);
        if (organizationDb == null) {
            throw new OrganizationNotFoundException(organizationCode, messages.get().resourceNotFound(messages.get().organization(), organizationCode));
        }
        return organizationDb;
    }

    /**
     * Same contract as the organization lookup, throwing ApplicationNotFoundException.
     */
    protected ApplicationDb getApplicationDb(String applicationCode) {
        ApplicationDb applicationDb = applicationRepository.findByCode(applicationCode);
        if (applicationDb == null) {
            throw new ApplicationNotFoundException(applicationCode, messages.get().resourceNotFound(messages.get().application(), applicationCode));
        }
        return applicationDb;
    }

    /**
     * Goes through the overridable findUserDb, so a replacement lookup still gets the not-found
     * exception.
     */
    protected UserDb getUserDb(String username) {
        UserDb userDb = findUserDb(username);
        if (userDb == null) {
            throw new UserNotFoundException(username, messages.get().resourceNotFound(messages.get().user(), username));
        }
        return userDb;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<OrganizationCodeRank> getOrganizationCodes(String username, String applicationCode) {
        // A blank application code skips the lookup, so no ApplicationNotFoundException is
        // possible, and the helper receives a null application id.
        Long applicationId = null;
        if (StringUtils.isNotBlank(applicationCode)) {
            ApplicationDb applicationDb = getApplicationDb(applicationCode);
            applicationId = applicationDb.getId();
        }
        UserDb userDb = getUserDb(username);
        Set<OrganizationMembershipDb> organizationMembershipDbs = userDb.getOrganizationMembershipDbs();
        // The preferred code and the current time are handed to the helper, which does all ranking
        // and filtering of the memberships.
        String preferredOrgCode = userAuthorizationHelper.getUserPreferredOrgCode(userDb.getId());

        return userAuthorizationHelper.getOrganizationCodeRanks(organizationMembershipDbs, applicationId, preferredOrgCode, new Date());
    }

    // Protected actions.

    /**
     * Returns a user db entity by given username if not found null. Test can override the
     * behavior.
     *
     * @param username to find User Db entity
     * @return UserDb
     */
    protected UserDb findUserDb(String username) {
        // Matching ignores case, so "Alice" and "alice" find the same user; null on a miss.
        return userRepository.findWithPermissionsByUsernameIgnoreCase(username);
    }

    /**
     * Assembles the result in a fixed order: subscription, mapped organization, self permissions,
     * membership roles and permissions, then preferences.
     */
    protected AuthorizationData buildAuthorizationData(OrganizationDb organizationDb, UserDb userDb, OrganizationMembershipDb organizationMembershipDb, ApplicationSubscription applicationSubscription) {

        AuthorizationData authorizationData = new AuthorizationData();
        authorizationData.setApplicationSubscription(applicationSubscription);

        authorizationData.setOrganization(organizationMapper.mapOrganizationDb(organizationDb));
        authorizationData.getPermissions().addAll(buildUserSelfPermissions(authorizationData.getOrganization(), userDb.getUsername()));

        // Membership without roles yields only the self permissions and the preferences.
        if (organizationMembershipDb.getRoles() != null) {
            String orgSuffix = buildOrgIdentifier(organizationDb);
            authorizationData.getRoles().addAll(buildOrgRoles(orgSuffix, organizationMembershipDb.getRoles()));
            authorizationData.getPermissions().addAll(buildOrgPermissions(orgSuffix, organizationMembershipDb.getRoles()));
        }

        String applicationCode = applicationSubscription != null ? applicationSubscription.getApplicationCode() : null;

        // add preferences
        authorizationData.getPreferences().putAll(userAuthorizationHelper.getOrgPreferenceMap(organizationDb.getId(), applicationCode));
        // Organization preferences go in first and user preferences second, so putAll lets a user
        // value replace an organization value with the same key.
        authorizationData.getPreferences().putAll(userAuthorizationHelper.getUserPreferenceMap(userDb.getId(), applicationCode));

        return authorizationData;
    }

    /**
     * Returns the first membership whose organization code equals the given code exactly
     * (case-sensitive), or null when the set is null or nothing matches.
     */
    protected OrganizationMembershipDb findMatch(UserDb userDb, String orgCode) {
        Set<OrganizationMembershipDb> organizationMembershipDbs = userDb.getOrganizationMembershipDbs();
        if (organizationMembershipDbs != null) {
            for (OrganizationMembershipDb organizationMembershipDb : organizationMembershipDbs) {
                if (organizationMembershipDb.getOrganizationDb().getCode().equals(orgCode)) {
                    return organizationMembershipDb;
                }
            }
        }
        return null;
    }

    /**
     * Returns the organization identifier used as role and permission suffix, or null for the root organization.
     *
     * @param organization organization, this method is null safe.
     */
    String buildOrgIdentifier(OrganizationDb organization) {
        String code = organization != null ? organization.getCode() : null;
        // The root check ignores case: "root" and "ROOT" give null, while "ACME" gives "$$ACME".
        boolean rootOrg = "root".equalsIgnoreCase(code);
        return rootOrg ? null : "$$" + code;
    }

    /**
     * Builds ident backed roles from organization code and user roles.
     *
     * @param orgIdentifier organization identifier code.
     * @param roleDbs       from the organization and user.
     */
    Collection<String> buildOrgRoles(String orgIdentifier, Set<RoleDb> roleDbs) {
        Collection<String> roles = new ArrayList<>();
        // A null or empty identifier adds no suffix; with "$$ACME", role "ADMIN" becomes
        // "ADMIN:$$ACME", and with the root organization it stays "ADMIN".
        String suffix = StringUtils.isEmpty(orgIdentifier) ? "" : ":" + orgIdentifier;
        for (RoleDb roleDb : roleDbs) {
            roles.add(roleDb.getCode() + suffix);
        }
        return roles;
    }

    /**
     * Builds ident backed permissions from organization code and user permissions.
     *
     * @param orgIdentifier organization identifier code.
     * @param roleDbs       from the organization and user.
     */
    Collection<String> buildOrgPermissions(String orgIdentifier, Set<RoleDb> roleDbs) {
        Collection<String> permissions = new ArrayList<>();
        for (RoleDb roleDb : roleDbs) {
            if (roleDb.getPermissions() != null) {
                for (PermissionDb permissionDb : roleDb.getPermissions()) {
                    // Three cases per permission: for the root organization the code is kept
                    // unchanged; a code with other than exactly one colon, or ending in ":*", is
                    // also kept; only a one-colon code such as "doc:read" is combined with the
                    // organization identifier through SecurityUtil.
                    if (StringUtils.isEmpty(orgIdentifier)) {
                        // root organization - user has access to all organizations
                        permissions.add(permissionDb.getCode());
                    } else if (!hasOnlyDomainAction(permissionDb) || isWildCard(permissionDb)) {
                        // permission with two arguments or *
                        permissions.add(permissionDb.getCode());
                    } else {
                        // user-org backed permission
                        permissions.add(SecurityUtil.buildPermission(
                                permissionDb.getCode(),
                                orgIdentifier));
                    }
                }
            }
        }
        return permissions;
    }

    boolean hasOnlyDomainAction(PermissionDb permissionDb) {
        // "doc:read" has one colon and is true; "doc" (zero) and "doc:read:x" (two) are false and
        // so keep their code unchanged.
        return StringUtils.countMatches(permissionDb.getCode(), ":") == 1;
    }

    boolean isWildCard(PermissionDb permissionDb) {
        // "doc:*" is true, so such a permission is not scoped to the organization even though it
        // has one colon.
        return permissionDb.getCode().endsWith(":*");
    }

    /**
     * Builds the permissions every user has on her/his own profile and identity and on the organization's preferences.
     */
    Collection<String> buildUserSelfPermissions(Organization organization, String username) {

        // Built for every user regardless of roles, so a member with no roles still gets these
        // three permissions.
        Collection<String> userSelfPermissions = new ArrayList<>();
        // allow user to maintain her/his own profile
        userSelfPermissions.add(SecurityUtil.buildPermission(GenericPermission.PROFILE, GenericPermission.ADMIN, "U_" + username));
        // allow user to read her/his own identity details
        userSelfPermissions.add(SecurityUtil.buildPermission(GenericPermission.IDENTITY, GenericPermission.READ, "U_" + username));
        // With a null organization the read on organization preferences is given with "*" instead
        // of an organization-specific "$$" value.
        String orgSuffix = organization != null ? "$$" + organization.getCode() : "*";
        // allow reading of the organization's preferences
        userSelfPermissions.add(SecurityUtil.buildPermission(GenericPermission.ORG_PREFERENCE, GenericPermission.READ, orgSuffix));
        return userSelfPermissions;
    }

}
