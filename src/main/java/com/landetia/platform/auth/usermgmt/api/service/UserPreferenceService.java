/*
 * Preference operations scoped to one user by username. Single and batch persist calls and lookups
 * by code or value are provided, and all results are wrapped in GenericResponse.
 */
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface UserPreferenceService {
    GenericResponse<List<Preference>> findUserPreferences(String username);

    GenericResponse<Preference> findUserPreference(String username, String code);

    GenericResponse<Void> deleteUserPreference(String username, String code);

    /**
     * The only method here without a username parameter, so it is not scoped to a single user.
     */
    GenericResponse<Void> deletePreferenceForAllUsers(String code, String value);

    GenericResponse<Void> deletePreferencesThatContains(String username, String value);

    GenericResponse<Void> persistUserPreference(String username, Preference preference);

    GenericResponse<Void> persistUserPreferences(String username, List<Preference> preferences);

    /**
     * Overload of findUserPreferences that takes a value string in addition to the username.
     */
    GenericResponse<List<Preference>> findUserPreferences(String username, String value);
}
