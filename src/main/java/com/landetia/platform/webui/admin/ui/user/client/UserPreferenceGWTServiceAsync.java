/*
 * Async RPC interface for reading and storing a user's preferences from GWT client code. Util
 * hands out one shared proxy built with GWT.create, and each call returns nothing directly: its
 * outcome arrives later through the callback as a GenericResponse, which carries no entity for the
 * two save calls and the preference list for the lookup.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface UserPreferenceGWTServiceAsync {

    /**
     * Utility class to get the RPC Async interface from client-side code
     */
    public static final class Util {
        private static UserPreferenceGWTServiceAsync instance;

        /**
         * Builds the proxy on the first call and returns that same proxy on every later call.
         */
        public static final UserPreferenceGWTServiceAsync getInstance() {
            if (instance == null) {
                instance = (UserPreferenceGWTServiceAsync) GWT.create(UserPreferenceGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instanciated
        }
    }

    public void saveUserPreference(String aUserId, Preference aPreference, AsyncCallback<GenericResponse<Void>> callback);

    public void saveUserPreferences(String aUserId, List<Preference> aPreferenceList, AsyncCallback<GenericResponse<Void>> callback);

    public void findUserPreferences(String aUserId, AsyncCallback<GenericResponse<List<Preference>>> callback);
}
