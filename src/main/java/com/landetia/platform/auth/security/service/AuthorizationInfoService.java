/*
 * Declares lookups of a user's authorization data, either for one root organization and
 * organization pair or in bulk for a collection of organization code ranks.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.OrganizationCodeRank;

import java.util.Collection;
import java.util.List;

public interface AuthorizationInfoService {

    AuthorizationData getAuthorizationInfo(String username, String rootOrganization, String organization);

    List<AuthorizationData> getAuthorizationInfo(String username, Collection<OrganizationCodeRank> codes);

    /**
     * Supplies the organization code ranks that the bulk lookup takes.
     */
    List<OrganizationCodeRank> getOrganizationCodes(String username, String rootOrganization);

}
