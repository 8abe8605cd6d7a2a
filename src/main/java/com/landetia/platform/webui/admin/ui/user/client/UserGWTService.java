/*
 * Declares the server-side GWT RPC contract for user accounts, with each result wrapped in a
 * GenericResponse. UserGWTServiceAsync mirrors it for the client.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;
import java.util.Set;

@RemoteServiceRelativePath("admin/userService")
public interface UserGWTService extends RemoteService {
    
    GenericResponse<List<User>> findAll();
    
    GenericResponse<List<User>> findByOrganizationCode(String organizationCode);

    /**
     * Deletion takes an organization code alongside the user id.
     */
    GenericResponse<Void> deleteUser(Long userId, String organizationCode);

    GenericResponse<User> createUser(User user);
    
    /**
     * Besides the user, the update receives the set of association keys the caller removed.
     */
    GenericResponse<User> updateUser(User user, Set<String> deletedAssociations);

    GenericResponse<User> findUserByUsername(String username);

    /**
     * Takes the user id together with the username, so the server knows which account the name is
     * being checked for.
     */
    GenericResponse<Boolean> isUsernameValid(Long userId, String username);

    GenericResponse<Boolean> isEmailValid(String email);
}
