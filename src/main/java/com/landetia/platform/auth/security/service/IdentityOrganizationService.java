/*
 * Declares permission checks, member listing and a membership test, all scoped to the current
 * organization.
 */
package com.landetia.platform.auth.security.service;

import java.util.Collection;

public interface IdentityOrganizationService {

    boolean isReadPermittedInCurrentOrganization();

    boolean isAdminPermittedInCurrentOrganization();

    Collection<String> findUsernamesInCurrentOrganization();

    boolean userBelongToCurrentOrganization(String username);

}
