/*
 * Client-side asynchronous twin of UserGWTService. Each method keeps the synchronous arguments,
 * adds a trailing AsyncCallback that later receives the GenericResponse, and returns void at once.
 * Util lazily creates one RPC proxy and hands the same object to every caller.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;
import java.util.Set;

public interface UserGWTServiceAsync {

    void findAll(AsyncCallback<GenericResponse<List<User>>> callback);

    void findByOrganizationCode(String organizationCode, AsyncCallback<GenericResponse<List<User>>> callback);

    void deleteUser(Long userId, String organizationCode, AsyncCallback<GenericResponse<Void>> callback);

    void createUser(User user, AsyncCallback<GenericResponse<User>> callback);
    
    /**
     * The set of deleted associations travels in the same call as the user, so both reach the
     * server in one request.
     */
    void updateUser(User user, Set<String> deletedAssociations, AsyncCallback<GenericResponse<User>> callback);

    void findUserByUsername(String username, AsyncCallback<GenericResponse<User>> callback);

    void isUsernameValid(Long userId, String username, AsyncCallback<GenericResponse<Boolean>> callback);

    void isEmailValid(String email, AsyncCallback<GenericResponse<Boolean>> callback);
    
    /**
     * This class provides static instance to fetch statically created and
     * initialized RPC service proxy object on the client.
     */
    public static final class Util {

        private static UserGWTServiceAsync instance;

        public static final UserGWTServiceAsync getInstance() {
            if (instance == null) {
                // The proxy is built on the first call and kept afterwards. Browser GWT code runs
                // on one thread, so this lazy check cannot race. The cast holds because the
                // generated proxy implements this async interface.
                instance = (UserGWTServiceAsync) GWT.create(UserGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
}
