/*
 * Converts between the Organization API resource and the OrganizationDb entity with Spring
 * BeanUtils, which copies same-named properties. Creating an entity goes through the merge method
 * with no existing entity.
 */
package com.landetia.platform.auth.usermgmt.mapper;

import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.entity.OrganizationDb;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

@Component
public class OrganizationMapper {

    public Organization mapOrganizationDb(OrganizationDb organizationDb) {
        if (organizationDb == null) {
            return null;
        }

        Organization organization = new Organization();

        BeanUtils.copyProperties(organizationDb, organization);

        return organization;
    }

    public OrganizationDb mapOrganization(Organization organization) {
        return mergeOrganization(organization, null);
    }

    public OrganizationDb mergeOrganization(Organization organization, OrganizationDb organizationDb) {
        if (organization == null) {
            return organizationDb;
        }

        if (organizationDb == null) {
            organizationDb = new OrganizationDb();
            organizationDb.setId(organization.getId());
        }

        // Skipping id keeps an existing entity's own id, and a new entity already has the resource
        // id from the step above. Mapping from entity to resource copies every property, id
        // included.
        BeanUtils.copyProperties(organization, organizationDb, "id");
        return organizationDb;
    }
}
