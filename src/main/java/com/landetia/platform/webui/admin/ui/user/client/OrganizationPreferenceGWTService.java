/*
 * Declares the server-side GWT RPC contract for reading and saving an organization's preferences,
 * keyed by organization code, with results in a GenericResponse.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

@RemoteServiceRelativePath("admin/organizationPreferenceService")
public interface OrganizationPreferenceGWTService extends RemoteService {
    GenericResponse<List<Preference>> findOrganizationPreferences(String organizationCode);

    GenericResponse<Void> persistOrganizationPreference(String organizationCode, Preference preference);

    /**
     * The batch form of persistOrganizationPreference. Both return no payload, so success or
     * failure reaches the caller only through the GenericResponse.
     */
    GenericResponse<Void> persistOrganizationPreferences(String organizationCode, List<Preference> preferences);
}
