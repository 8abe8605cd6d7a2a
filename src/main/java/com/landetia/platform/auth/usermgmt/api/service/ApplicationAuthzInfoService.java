package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.OrganizationCodeRank;

import java.util.Collection;
import java.util.List;

/**
 * Service that includes endpoints needed to fetch Application specific authorization related data.
 */
public interface ApplicationAuthzInfoService {

    /**
     * Fetches the organization codes of the given user within the given application.
     */
    List<OrganizationCodeRank> getOrganizationCodes(String applicationCode, String username);

    /**
     * Fetches authorization related data such as roles and permissions for a specific user within the provided organization
     * indicated by the organization code.
     * 
     * @param applicationCode Application specifier in the user's security context.
     * @param organizationCode Organization specifier in the user's security context.
     * @param username User specifier in the user's security context.
     * @return Wrapper class that encapsulates data related to the user's organizational membership status and role/permission
     *         assignments.
     */
    AuthorizationData getAuthorizationInfo(String applicationCode, String organizationCode, String username);

    /**
     * Fetches authorization related data for each of the given organization codes within the given application.
     */
    List<AuthorizationData> getAuthorizationInfo(String applicationCode,
                                                 Collection<OrganizationCodeRank> organizationCodes);


}
