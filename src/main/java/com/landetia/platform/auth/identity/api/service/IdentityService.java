package com.landetia.platform.auth.identity.api.service;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;

/**
 * Service that does the access to the database for all backend stuff.
 * 
 */
public interface IdentityService {

    /**
     * Find all identities that are there in auth db.
     * 
     * @return GenericResponse<Collection<Identity>> all identities
     */
    GenericResponse<Collection<Identity>> findAllIdentities();

    /**
     * Deletes identity with specified email address
     * 
     * @param email email address of the identity to delete
     * @return empty Generic response with info/error
     */
    GenericResponse<Void> deleteIdentity(String email);

    /**
     * Create a new identity
     *
     * @param identity to create
     * @return empty Generic response with info/error
     */
    GenericResponse<Void> createIdentity(Identity identity);

    /**
     * Update an existing identity
     * 
     * @param identity to update
     * @return identity update service result
     */
    GenericResponse<Void> updateIdentity(Identity identity);

    /**
     * Verify that the given email is not used by another identity.
     * 
     * @param email user to validate
     * @return true if the email is unique else false.
     */
    GenericResponse<Boolean> isEmailUnique(String email);

    /**
     * Update the password of an identity. If the identity has already password it will override it.
     * 
     * @param identity identity to update password
     * @param password new password of the identity.
     * @return empty Generic response with info/error
     */
    GenericResponse<Void> updatePassword(Identity identity, String password);

    /**
     * Update the state of the identity.
     * 
     * @param identity identity to update
     * @param state identity state
     * @return empty Generic response with info/error
     */
    GenericResponse<Void> updateState(Identity identity, IdentityState state);

    /**
     * Validate the current password with the given constraint.
     * 
     * @param identity identity to validate
     * @param password password to validate
     * @param confirmPassword confirm password to validate
     * @return empty Generic response with info/error
     */
    GenericResponse<Void> validatePassword(Identity identity, String password, String confirmPassword);

    /**
     * Read identity configuration. The configuration are used to override existing platform
     * configuration.
     * 
     * @return identity configuration
     */
    GenericResponse<IdentityConfig> readIdentityConfig();

    /**
     * save identity configuration. The configuration are used to override existing platform
     * configuration.
     * 
     * @param identityConfig identity configuration to save.
     * @return empty Generic response with info/error
     */
    GenericResponse<Void> saveIdentityConfig(IdentityConfig identityConfig);

    /**
     * Read password configuration. The configuration are used to override existing platform
     * configuration.
     * 
     * @return password configuration
     */
    GenericResponse<PasswordConfig> readPasswordConfig();

    /**
     * save password configuration. The configuration are used to override existing platform
     * configuration.
     * 
     * @param passwordConfig password configuration to save.
     * @return empty Generic response with info/error
     */
    GenericResponse<Void> savePasswordConfig(PasswordConfig passwordConfig);

    /**
     * Given a list of emails, return all matching identities found.
     * 
     * @param emails Email addresses.
     * @return GenericResponse<Collection<Identity>> all matching identities
     */
    GenericResponse<Collection<Identity>> findIdentities(Collection<String> emails);

}
