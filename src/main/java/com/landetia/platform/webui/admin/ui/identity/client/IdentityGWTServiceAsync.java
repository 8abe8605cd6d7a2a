package com.landetia.platform.webui.admin.ui.identity.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;

/**
 * GWT rpc interface for managing Identity entities and related resources
 * 
 */
public interface IdentityGWTServiceAsync {

    /**
     * Get all identities
     * 
     * @param callback
     *            to invoke after call
     */
    void findAll(AsyncCallback<GenericResponse<Collection<Identity>>> callback);

    /**
     * Create a new identity
     * 
     * @param identity
     *            to create
     * @param callback
     *            to invoke after call
     */
    void createIdentity(Identity identity, AsyncCallback<GenericResponse<Void>> callback);

    /**
     * Update an Identity
     * 
     * @param identity
     *            to update
     * @param callback
     *            to invoke after call
     */
    void updateIdentity(Identity identity, AsyncCallback<GenericResponse<Void>> callback);

    /**
     * Check that user with specified is not registered already
     * 
     * @param email
     *            user email
     * @param callback
     *            to invoke after call
     */
    void isEmailUnique(String email, AsyncCallback<GenericResponse<Boolean>> callback);

    /**
     * Delete the identity with specified email.
     * 
     * @param email
     *            user email to delete
     * @param callback
     *            to invoke after call
     */
    void deleteIdentity(String email, AsyncCallback<GenericResponse<Void>> callback);

    /**
     * Validate the password against given policy
     * 
     * @param identity
     *            with password policy attached
     * @param password
     *            to validate
     * @param confirmPassword 
     *            the confirm password
     * @param callback
     *            to invoke after call with any invalid properties in response
     */
    void validatePassword(Identity identity, String password, String confirmPassword,
            AsyncCallback<GenericResponse<Void>> callback);

    /**
     * Read default password policy.
     * 
     * @param callback
     *            to invoke after call
     */
    void readPasswordConfiguration(AsyncCallback<GenericResponse<PasswordConfig>> callback);

    /**
     * Save password policy configuration
     * 
     * @param passwordConfig
     *            to store
     * @param callback
     *            to invoke after call
     */
    void savePasswordConfiguration(PasswordConfig passwordConfig, AsyncCallback<GenericResponse<Void>> callback);

    /**
     * Read default identity configuration.
     * 
     * @param callback
     *            to invoke after call
     */
    void readIdentityConfiguration(AsyncCallback<GenericResponse<IdentityConfig>> callback);

    /**
     * Save identity configuration
     * 
     * @param identityConfig
     *            to store
     * @param callback
     *            to invoke after call
     */
    void saveIdentityConfiguration(IdentityConfig identityConfig, AsyncCallback<GenericResponse<Void>> callback);

    /**
     * Utility class for retrieving the singleton instance of this interface.
     * 
     */
    public static final class Util {
        /**
         * Created lazily on the first getInstance call and reused afterwards; stays null until
         * then.
         */
        private static IdentityGWTServiceAsync instance;

        /**
         * Not synchronized. That is enough in GWT client code, which runs on a single thread, but
         * it does not guarantee a single instance if this is called from several JVM threads.
         */
        public static final IdentityGWTServiceAsync getInstance() {
            if (instance == null) {
                // GWT.create on the synchronous interface returns the generated async proxy, so
                // the cast to the Async type is required. The relative path on IdentityGWTService
                // decides the endpoint.
                instance = (IdentityGWTServiceAsync) GWT.create(IdentityGWTService.class);
            }
            return instance;
        }

        /**
         * The private constructor leaves getInstance as the only way in.
         */
        private Util() {
            // Utility class should not be instantiated
        }
    }
}
