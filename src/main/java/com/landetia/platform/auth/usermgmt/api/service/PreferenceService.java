/*
 * Preference operations that take no user or organization argument, unlike the user- and
 * organization-scoped preference services. Each result is wrapped in a GenericResponse.
 */
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface PreferenceService {
    GenericResponse<Preference> findPreference(String code);

    GenericResponse<Void> deletePreference(String code);

    /**
     * Takes both a code and a value, unlike deletePreference, which takes the code alone.
     */
    GenericResponse<Void> deletePreferenceForAllUsers(String code, String value);

    GenericResponse<Void> deletePreferencesThatContains(String code, String value);

    GenericResponse<Void> persistPreference(Preference preference);

    GenericResponse<Void> persistPreferences(List<Preference> preferences);
}
