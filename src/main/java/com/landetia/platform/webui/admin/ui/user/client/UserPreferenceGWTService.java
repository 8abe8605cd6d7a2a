/*
 * Declares the server-side GWT RPC contract for reading and saving a user's preferences, keyed by
 * username, with results in a GenericResponse.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

@RemoteServiceRelativePath("admin/userPreferenceService")
public interface UserPreferenceGWTService extends RemoteService {
    GenericResponse<List<Preference>> findUserPreferences(String username);
    
    GenericResponse<Void> saveUserPreference(String username, Preference preference);
    
    /**
     * The batch form of saveUserPreference. Neither returns a payload, so the outcome is carried
     * only by the GenericResponse.
     */
    GenericResponse<Void> saveUserPreferences(String username, List<Preference> preferences);
}
