/*
 * User management operations returning GenericResponse wrappers. Users are listed, searched by
 * organization or email, and read by username or Long id. Creation answers with a Long, and
 * validity checks answer Booleans.
 */
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;
import java.util.Set;

public interface UserService {
    GenericResponse<List<User>> findAllUsers();

    GenericResponse<List<User>> findUsersInOrg(String organizationCode);

    GenericResponse<List<User>> findUsersByEmail(String email);

    GenericResponse<User> findUserByUsername(String username);

    GenericResponse<User> findUser(Long id);

    GenericResponse<Void> deleteUser(Long id);

    /**
     * Removes the user from one organization; the boolean flag decides whether memberships are
     * deleted as well.
     */
    GenericResponse<Void> deleteUserFromOrganization(Long userId, String organizationCode, boolean deleteMemberships);

    GenericResponse<Long> createUser(User user);

    /**
     * Besides the user, takes a set of preference strings that the update is meant to keep.
     */
    GenericResponse<Void> updateUser(User user, Set<String> preferencesToKeep);

    /**
     * Takes both an id and a username, unlike isEmailValid, which takes one String.
     */
    GenericResponse<Boolean> isUsernameValid(Long id, String username);

    GenericResponse<Boolean> isEmailValid(String id);
}
