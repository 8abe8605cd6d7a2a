/*
 * Preference operations scoped to one organization: every method takes the organization code
 * first. Single and batch persist calls, and lookups by code or by value, all return
 * GenericResponse wrappers.
 */
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface OrganizationPreferenceService {
    GenericResponse<List<Preference>> findOrganizationPreferences(String organizationCode);

    GenericResponse<Preference> findOrganizationPreference(String organizationCode, String code);

    GenericResponse<Void> deleteOrganizationPreference(String organizationCode, String code);

    GenericResponse<Void> deletePreferencesThatContains(String organizationCode, String value);

    GenericResponse<Void> persistOrganizationPreference(String organizationCode, Preference preference);

    /**
     * Batch form of persistOrganizationPreference, taking a list for the same organization code.
     */
    GenericResponse<Void> persistOrganizationPreferences(String organizationCode, List<Preference> preferences);

    /**
     * Overload of findOrganizationPreferences that adds a value string to the organization code.
     */
    GenericResponse<List<Preference>> findOrganizationPreferences(String organizationCode, String value);
}
