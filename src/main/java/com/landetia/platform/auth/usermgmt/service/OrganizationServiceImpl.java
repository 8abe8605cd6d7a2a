/*
 * Puts permission checks in front of OrganizationServiceInternal, which does the data work, and
 * then filters or refuses what it returns according to the caller's rights. Reading one
 * organization needs READ or ADMIN on "$$" followed by its code. Creating and deleting need the
 * ORGANIZATION ADMIN permission with no code. Listing keeps only the organizations the caller may
 * see. Updating looks up the stored record first, so the check uses the stored code and not the
 * one sent. Because the class is @Primary, it is the bean chosen when something injects
 * OrganizationService.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.usermgmt.api.service.OrganizationService;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class OrganizationServiceImpl implements OrganizationService {

    /**
     * The field is typed as the internal interface, which this class does not implement, so it
     * resolves to the implementation without checks and not to this bean.
     */
    @Autowired
    OrganizationServiceInternal organizationServiceInternal;

    @Autowired
    PermissionService permissionService;

    @Override
    public GenericResponse<List<Organization>> findAllOrganizations() {

        List<Organization> result = new ArrayList<>();

        GenericResponse<List<Organization>> organizationDbs = organizationServiceInternal.findAllOrganizations();

        // A null or failed internal response becomes not found here, and its original status is
        // lost.
        if (organizationDbs != null && organizationDbs.isOk() && organizationDbs.getEntity() != null) {
            // Each organization costs two permission checks; one with code ACME is kept if the
            // caller has READ or ADMIN on "$$ACME".
            for (Organization organization : organizationDbs.getEntity()) {
                // Either ADMIN or READ is acceptable permission for if the user is
                // really a
                // member of the Organization
                final boolean permittedRead = permissionService.isPermitted(
                        new Object[] { GenericPermission.ORGANIZATION, GenericPermission.READ,
                                "$$" + organization.getCode() });
                final boolean permittedAdmin = permissionService.isPermitted(
                        new Object[] { GenericPermission.ORGANIZATION, GenericPermission.ADMIN,
                                "$$" + organization.getCode() });

                if (permittedRead || permittedAdmin) {
                    result.add(organization);
                }
            }

            // Returns ok even when the filter removes every organization, giving an empty list.
            return GenericResponse.ok(result);
        }

        return GenericResponse.notFound();
    }

    @Override
    public GenericResponse<Organization> getOrganization(Long organizationId) {

        GenericResponse<Organization> organization = organizationServiceInternal.getOrganization(organizationId);

        if (organization != null && organization.isOk()) {
            // An ok response with no entity is turned into not found before any permission check.
            if (organization.getEntity() == null) {
                return GenericResponse.notFound();
            }

            // Either ADMIN or READ is acceptable permission for if the user is
            // really a
            // member of the Organization
            final boolean permittedRead = permissionService.isPermitted(
                    new Object[] { GenericPermission.ORGANIZATION, GenericPermission.READ,
                            "$$" + organization.getEntity().getCode() });
            final boolean permittedAdmin = permissionService.isPermitted(
                    new Object[] { GenericPermission.ORGANIZATION, GenericPermission.ADMIN,
                            "$$" + organization.getEntity().getCode() });

            if (permittedRead || permittedAdmin) {
                return organization;
            }
            // The organization exists, but the caller has neither READ nor ADMIN on it.
            return GenericResponse.unauthorized();
        }

        // Null or NotFound or Failed response
        return organization;
    }

    @Override
    public GenericResponse<Organization> getOrganizationByCode(String organizationCode) {

        // The rights are checked before any lookup, so a caller without rights gets unauthorized
        // even for a code that does not exist.
        boolean permittedRead = permissionService.isPermitted(new Object[] { GenericPermission.ORGANIZATION,
                GenericPermission.READ, "$$" + organizationCode });
        boolean permittedAdmin = permissionService.isPermitted(new Object[] { GenericPermission.ORGANIZATION,
                GenericPermission.ADMIN, "$$" + organizationCode });

        if (!permittedRead && !permittedAdmin) {
            return GenericResponse.unauthorized();
        }

        return organizationServiceInternal.getOrganizationByCode(organizationCode);
    }

    @Override
    public GenericResponse<Void> deleteOrganization(Long organizationId) {

        // Deletion is checked against the unscoped ADMIN permission, not against the target
        // organization's code.
        if (permissionService.isPermitted(GenericPermission.ORGANIZATION, GenericPermission.ADMIN)) {
            return organizationServiceInternal.deleteOrganization(organizationId);
        }

        return GenericResponse.unauthorized();
    }

    @Override
    public GenericResponse<Long> createOrganization(Organization organization) {

        if (permissionService.isPermitted(GenericPermission.ORGANIZATION, GenericPermission.ADMIN)) {

            return organizationServiceInternal.createOrganization(organization);
        }

        return GenericResponse.unauthorized();
    }

    @Override
    public GenericResponse<Void> updateOrganization(Organization organization) {

        if (organization == null) {
            return GenericResponse.notFound();
        }

        GenericResponse<Organization> organizationFromDb = organizationServiceInternal
                .getOrganization(organization.getId());

        if (organizationFromDb != null && organizationFromDb.isOk() && organizationFromDb.getEntity() != null) {
            // Checks ADMIN on the stored code; if the sent code differs, the internal validation
            // rejects the change afterwards.
            if (permissionService.isPermitted(GenericPermission.ORGANIZATION, GenericPermission.ADMIN,
                    "$$" + organizationFromDb.getEntity().getCode())) {
                return organizationServiceInternal.updateOrganization(organization);
            }
            return GenericResponse.unauthorized();
        }
        return GenericResponse.notFound();
    }

    @Override
    public GenericResponse<Boolean> isOrganizationCodeUnique(String organizationCode) {

        // Passes straight through with no permission check.
        return organizationServiceInternal.isOrganizationCodeUnique(organizationCode);
    }

    @Override
    public GenericResponse<Integer> countByUserId(Long userId) {
        // Passes straight through with no permission check.
        return organizationServiceInternal.countByUserId(userId);
    }
}
