/*
 * Applies organization-scoped permission checks to preference operations and delegates each
 * permitted call to OrganizationPreferenceServiceInternal; otherwise it returns an unauthorized
 * response. Reads need read or admin rights and writes need admin rights, on either ORGANIZATION
 * or ORG_PREFERENCE, scoped as "$$" plus the organization code. The bulk persist reuses the single
 * persist, so every item passes through the same check.
 */
package com.landetia.platform.auth.usermgmt.service;

import static com.landetia.platform.auth.resource.GenericPermission.ADMIN;
import static com.landetia.platform.auth.resource.GenericPermission.APPLICATION;
import static com.landetia.platform.auth.resource.GenericPermission.APP_DESKTOP;
import static com.landetia.platform.auth.resource.GenericPermission.ORGANIZATION;
import static com.landetia.platform.auth.resource.GenericPermission.ORG_PREFERENCE;
import static com.landetia.platform.auth.resource.GenericPermission.READ;

import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.OrganizationPreferenceService;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class OrganizationPreferenceServiceImpl implements OrganizationPreferenceService {

    @Autowired
    PermissionService permissionService;

    @Autowired
    OrganizationPreferenceServiceInternal organizationPreferenceServiceInternal;

    /**
     * Admin rights on either resource imply read, so an admin passes before the two READ checks
     * are evaluated.
     */
    private boolean isPermittedRead(String organizationCode) {
        return isPermittedAdmin(organizationCode)
                || permissionService.isPermitted(ORGANIZATION, READ, "$$" + organizationCode)
                || permissionService.isPermitted(ORG_PREFERENCE, READ, "$$" + organizationCode);
    }

    /**
     * ADMIN on either ORGANIZATION or ORG_PREFERENCE for this organization is enough.
     */
    private boolean isPermittedAdmin(String organizationCode) {
        return permissionService.isPermitted(ORGANIZATION, ADMIN, "$$" + organizationCode)
                || permissionService.isPermitted(ORG_PREFERENCE, ADMIN, "$$" + organizationCode);
    }

    @Override
    public GenericResponse<List<Preference>> findOrganizationPreferences(String organizationCode) {
        if(!isPermittedRead(organizationCode) && !isPermittedAdmin(organizationCode)) {
            return GenericResponse.unauthorized();
        }
        return organizationPreferenceServiceInternal.findOrganizationPreferences(organizationCode);
    }

    @Override
    public GenericResponse<List<Preference>> findOrganizationPreferences(String organizationCode, String preferencePrefix) {
        if(!isPermittedRead(organizationCode) && !isPermittedAdmin(organizationCode)) {
            return GenericResponse.unauthorized();
        }
        return organizationPreferenceServiceInternal.findOrganizationPreferences(organizationCode, preferencePrefix);
    }

    @Override
    public GenericResponse<Preference> findOrganizationPreference(String organizationCode, String preferenceCode) {
        if(!isPermittedRead(organizationCode) && !isPermittedAdmin(organizationCode)) {
            return GenericResponse.unauthorized();
        }
        return organizationPreferenceServiceInternal.findOrganizationPreference(organizationCode, preferenceCode);
    }

    @Override
    public GenericResponse<Void> deleteOrganizationPreference(String organizationCode, String preferenceCode) {
        // Deleting needs admin rights, so read rights alone give unauthorized.
        if(!isPermittedAdmin(organizationCode)) {
            return GenericResponse.unauthorized();
        }
        return organizationPreferenceServiceInternal.deleteOrganizationPreference(organizationCode, preferenceCode);
    }

    @Override
    public GenericResponse<Void> deletePreferencesThatContains(String applicationCode, String key) {
        // This delete is keyed by application, not organization. It is allowed with APP_DESKTOP
        // ADMIN scoped as "##" plus the application code, or with unscoped ADMIN on APPLICATION or
        // on ORG_PREFERENCE.
        if(!permissionService.isPermitted(APP_DESKTOP, ADMIN, "##" + applicationCode)
                && !permissionService.isPermitted(APPLICATION, ADMIN)
                && !permissionService.isPermitted(ORG_PREFERENCE, ADMIN)) {
            return GenericResponse.unauthorized();
        }
        return organizationPreferenceServiceInternal.deletePreferencesThatContains(applicationCode, key);
    }

    @Override
    public GenericResponse<Void> persistOrganizationPreference(String organizationCode, Preference preference) {
        if(!isPermittedAdmin(organizationCode)) {
            return GenericResponse.unauthorized();
        }
        return organizationPreferenceServiceInternal.persistOrganizationPreference(organizationCode, preference);
    }

    @Override
    public GenericResponse<Void> persistOrganizationPreferences(String organizationCode, List<Preference> preferences) {
        // Each item is checked and persisted on its own, in list order. The first non-ok response
        // is returned at once: later items are left untouched, and this method does nothing to
        // undo earlier ones. An empty list returns ok, and a null list throws
        // NullPointerException.
        for (Preference preference : preferences) {
           GenericResponse<Void> response =  persistOrganizationPreference(organizationCode, preference);
           if(!response.isOk()) {
               return response;
           }
        }
        return GenericResponse.ok();
    }

}
