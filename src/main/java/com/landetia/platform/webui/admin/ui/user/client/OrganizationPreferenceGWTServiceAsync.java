/*
 * Client-side asynchronous twin of OrganizationPreferenceGWTService. Each method keeps the
 * organization code and preference arguments, adds a trailing AsyncCallback for the
 * GenericResponse, and returns void at once. Util caches a single RPC proxy created on first use.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface OrganizationPreferenceGWTServiceAsync {

    void findOrganizationPreferences(String organizationCode, AsyncCallback<GenericResponse<List<Preference>>> callback);

    void persistOrganizationPreference(String organizationCode,
            Preference preference, AsyncCallback<GenericResponse<Void>> callback);

    void persistOrganizationPreferences(String organizationCode,
            List<Preference> preferences, AsyncCallback<GenericResponse<Void>> callback);

    /**
     * This class provides static instance to fetch statically created and
     * initialized RPC service proxy object on the client.
     */
    public static final class Util {

        private static OrganizationPreferenceGWTServiceAsync instance;

        public static final OrganizationPreferenceGWTServiceAsync getInstance() {
            if (instance == null) {
                // The proxy is created only when the field is still null, so later calls return
                // the same object. Single-threaded GWT client code keeps this check race-free.
                instance = (OrganizationPreferenceGWTServiceAsync) GWT
                        .create(OrganizationPreferenceGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
}
