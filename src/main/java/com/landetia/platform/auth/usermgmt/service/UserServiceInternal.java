package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.auth.usermgmt.api.service.UserService;
import com.landetia.platform.auth.usermgmt.entity.UserDb;
import com.landetia.wx.rest.GenericResponse;

import java.util.Set;

/**
 * The wrapper interface for {@link com.landetia.platform.auth.usermgmt.api.service.UserService} to get lower level operations
 * with entities.
 */
public interface UserServiceInternal extends UserService
{
    /**
     * Finds the user by username
     *
     * @param username the username to search for
     *
     * @return the user entity if found, null otherwise
     */
    UserDb findUserDbByUsername(String username);

    /**
     * Finds the user by username with org codes
     *
     * @param username the username to search for
     *
     * @return the user entity if found, null otherwise
     */
    UserDb findUserDbWithOrgCodesByUsername(String username);

    /**
     * Reads the user entity from db
     *
     * @param userId the user id
     *
     * @return the user entity if found
     */
    UserDb findUserDb(Long userId);

    /**
     * Reads the user entity with org codes from db
     *
     * @param userId the user id
     *
     * @return the user entity if found
     */
    UserDb findUserDbWithOrgCodes(Long userId);

    /**
     * Transforms the given user entity to {@link User}
     *
     * @param user             the user entity from db
     * @param organizationCode the organization code
     *
     * @return the user
     */
    GenericResponse<User> readUserFromEntity(UserDb user, String organizationCode);

    /**
     * Deletes the given user entity in relation to the given organization.
     *
     * @param user             the user entity
     * @param organizationCode the organization code
     *
     * @return the result of the deletion
     *
     * @see GenericResponse
     */
    GenericResponse<Void> deleteUserFromEntity(UserDb user, String organizationCode);

    /**
     * Updates the user entity in db
     *
     * @param user             the user
     * @param orgCodesRemoved  the organization codes removed from the user
     *
     * @return the result of the update
     *
     * @see GenericResponse
     */
    GenericResponse<Void> updateUserFromEntity(User user, Set<String> orgCodesRemoved);
}
