/*
 * Converts organization memberships between the API resource, which names the organization and
 * roles by code, and OrganizationMembershipDb, which holds the linked organization, role and user
 * entities. Reading turns roles into codes through RoleMapper, and writing looks the codes back up
 * through OrganizationRepository and RoleRepository. A separate filter step drops memberships the
 * caller may not see, using PermissionService and PermissionHelper. The deprecated method runs
 * mapping and then filtering.
 */
package com.landetia.platform.auth.usermgmt.mapper;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.usermgmt.api.resource.OrganizationMembership;
import com.landetia.platform.auth.usermgmt.entity.OrganizationMembershipDb;
import com.landetia.platform.auth.usermgmt.entity.UserDb;
import com.landetia.platform.auth.usermgmt.repository.OrganizationRepository;
import com.landetia.platform.auth.usermgmt.repository.RoleRepository;
import com.landetia.platform.auth.util.PermissionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrganizationMembershipMapper {

    @Autowired
    PermissionService permissionService;
    @Autowired
    RoleMapper roleMapper;
    @Autowired
    OrganizationRepository organizationRepository;
    @Autowired
    RoleRepository roleRepository;
    @Autowired
    PermissionHelper permissionHelper;

    /**
     * The username is not read from the entity. It comes from the caller and is set on the result.
     */
    public OrganizationMembership mapOrganizationMembershipDB(OrganizationMembershipDb organizationMembershipDb,
            String username) {
        if (organizationMembershipDb == null) {
            return null;
        }
        OrganizationMembership organizationMembership = new OrganizationMembership();
        organizationMembership.setId(organizationMembershipDb.getId());
        organizationMembership.setOrganizationCode(organizationMembershipDb.getOrganizationDb().getCode());
        organizationMembership.setUsername(username);
        organizationMembership.setRoleCodes(roleMapper.mapRoleDbsToCodes(organizationMembershipDb.getRoles()));
        organizationMembership.setRank(organizationMembershipDb.getRank());
        return organizationMembership;
    }

    /**
     * Maps every entity first and then filters the mapped resources, so the permission checks work
     * on organization codes.
     */
    @Deprecated
    public List<OrganizationMembership> filterAndMapOrganizationMembershipDBs(
            Set<OrganizationMembershipDb> organizationMembershipDbs,
            String username) {
        List<OrganizationMembership> mappedOrganizationMemberships =
                mapOrganizationMembershipDBs(organizationMembershipDbs, username);
        return filterOrganizationMemberships(mappedOrganizationMemberships, username);
    }

    /**
     * Null input gives an empty list, and no permission filtering is done here.
     */
    public List<OrganizationMembership> mapOrganizationMembershipDBs(
            Collection<OrganizationMembershipDb> organizationMembershipDbs,
            String username) {
        List<OrganizationMembership> organizationMemberships = new ArrayList<>();
        if (organizationMembershipDbs != null) {
            for (OrganizationMembershipDb organizationMembershipDb : organizationMembershipDbs) {
                organizationMemberships.add(mapOrganizationMembershipDB(organizationMembershipDb, username));
            }
        }
        return organizationMemberships;
    }

    /**
     * A membership is kept when the caller holds read or admin permission on ORGANIZATION for that
     * membership's organization, or when permissionHelper.isSelf is true for the username.
     * Example: for organization code north the checked domain object is $$north, and if neither
     * permission holds and the self check fails, the membership is left out.
     */
    public List<OrganizationMembership> filterOrganizationMemberships(
            List<OrganizationMembership> organizationMemberships,
            String username) {
        List<OrganizationMembership> organizationMembershipResults = new ArrayList<>();
        for (OrganizationMembership organizationMembership : organizationMemberships) {
            String orgCode = organizationMembership.getOrganizationCode();

            // The || short-circuits, so the admin check and the self check run only when the
            // checks before them fail.
            if (permissionService
                    .isPermitted(GenericPermission.ORGANIZATION, GenericPermission.READ, /* domain object */"$$" + orgCode) ||
                    permissionService
                            .isPermitted(GenericPermission.ORGANIZATION, GenericPermission.ADMIN, /* domain object */"$$" + orgCode) ||
                    permissionHelper.isSelf(username)) {
                organizationMembershipResults.add(organizationMembership);
            }
        }

        return organizationMembershipResults;
    }

    public OrganizationMembershipDb mapOrganizationMembership(OrganizationMembership organizationMembership,
            UserDb userDb) {
        return merge(organizationMembership, null, userDb);
    }

    /**
     * A null resource returns the passed entity unchanged. Otherwise user, organization, roles and
     * rank are all overwritten, so each merge does one organization lookup by code and one role
     * lookup by the collection of codes.
     */
    public OrganizationMembershipDb merge(OrganizationMembership organizationMembership,
            OrganizationMembershipDb organizationMembershipDb, UserDb userDb) {
        if (organizationMembership == null) {
            return organizationMembershipDb;
        }
        if (organizationMembershipDb == null) {
            organizationMembershipDb = new OrganizationMembershipDb();
            organizationMembershipDb.setId(organizationMembership.getId());
        }
        organizationMembershipDb.setUserDb(userDb);
        organizationMembershipDb
                .setOrganizationDb(organizationRepository.findByCode(organizationMembership.getOrganizationCode()));
        // The role set is replaced by the repository result, not added to, so roles left out of
        // the resource drop off the entity.
        organizationMembershipDb.setRoles(roleRepository.findByCodeIn(organizationMembership.getRoleCodes()));
        organizationMembershipDb.setRank(organizationMembership.getRank());
        return organizationMembershipDb;
    }

}
