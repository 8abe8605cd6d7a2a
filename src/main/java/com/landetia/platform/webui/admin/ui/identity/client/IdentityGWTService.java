package com.landetia.platform.webui.admin.ui.identity.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;

/**
 * GWT rpc service for managing Identity entities and related resources
 */
@RemoteServiceRelativePath("admin/identityService")
public interface IdentityGWTService extends RemoteService {

    /**
     * Get all identities configured in system
     * 
     * @return Collection of identities
     */
    GenericResponse<Collection<Identity>> findAll();

    /**
     * Create a new identity
     * 
     * @param identity
     * @return generic response
     */
    GenericResponse<Void> createIdentity(Identity identity);

    /**
     * Update an Identity
     * 
     * @param identity
     * @return generic response
     */
    GenericResponse<Void> updateIdentity(Identity identity);

    /**
     * Check that user with specified is not registered already
     * 
     * @param email
     *            user email
     * @return TRUE if unique
     */
    GenericResponse<Boolean> isEmailUnique(String email);

    /**
     * Delete the identity with specified email.
     * 
     * @param email
     *            user email
     * @return generic response
     */
    GenericResponse<Void> deleteIdentity(String email);

    /**
     * Validate the password against given policy
     * 
     * @param identity
     *            with password policy attached
     * @param password
     *            to validate
     * @param confirmPassword 
     *            the confirm password
     * @return generic response
     */
    GenericResponse<Void> validatePassword(Identity identity, String password, String confirmPassword);

    /**
     * Read default password policy.
     * 
     * @return password policy information
     */
    GenericResponse<PasswordConfig> readPasswordConfiguration();

    /**
     * Save password policy configuration
     * 
     * @param passwordConfig
     *            to store
     * @return generic response
     */
    GenericResponse<Void> savePasswordConfiguration(PasswordConfig passwordConfig);

    /**
     * Read default identity configuration.
     * 
     * @return identity configuration information
     */
    GenericResponse<IdentityConfig> readIdentityConfiguration();

    /**
     * Save identity configuration
     * 
     * @param identityConfig
     *            to store
     * @return generic response
     */
    GenericResponse<Void> saveIdentityConfiguration(IdentityConfig identityConfig);
}
