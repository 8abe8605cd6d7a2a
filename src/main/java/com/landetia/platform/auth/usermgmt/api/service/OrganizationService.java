/*
 * Operations on organizations returning GenericResponse wrappers. Reads work by Long id or by
 * organization code, while delete works by Long id only; create answers with a Long.
 */
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.resource.Organization;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface OrganizationService {

    GenericResponse<List<Organization>> findAllOrganizations();

    GenericResponse<Organization> getOrganization(Long id);

    GenericResponse<Organization> getOrganizationByCode(String organizationCode);

    GenericResponse<Void> deleteOrganization(Long id);

    GenericResponse<Long> createOrganization(Organization organization);

    GenericResponse<Void> updateOrganization(Organization organization);

    GenericResponse<Boolean> isOrganizationCodeUnique(String organizationCode);

    /**
     * Takes a user id rather than an organization and answers an Integer count.
     */
    GenericResponse<Integer> countByUserId(Long userId);
}
