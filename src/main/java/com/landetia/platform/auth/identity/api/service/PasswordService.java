package com.landetia.platform.auth.identity.api.service;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityPassword;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;

/**
 * Service responsible for any password-related functions.
 * 
 */
public interface PasswordService {

    /**
     * Will do the hashing of given plaintext password of identity.
     * 
     * @param identity Identity instance with plaintext password set
     * @return the salt value
     */
    @Deprecated
    String setHashedPassword(Identity identity);

    /**
     * Find the identity password.
     * 
     * @param identityId identity password to find
     * @return the identity password.
     */
    IdentityPassword findIdentityPassword(Long identityId);

    /**
     * Will verify given password that is given as plaintext password from end user and check that
     * it matches with given hash.
     * 
     * @param endUserPassword Plaintext password given by end user
     * @param identityPasswordHash password hash
     * @return true if password matches with hash
     */
    boolean verifyPassword(String endUserPassword, String identityPasswordHash);

    /**
     * Read password configuration. The configuration are used to override existing platform
     * configuration.
     * 
     * @return password configuration
     */
    PasswordConfig readPasswordConfig();

    /**
     * save password configuration.
     * 
     * @param passwordConfig password configuration to save.
     */
    void savePasswordConfig(PasswordConfig passwordConfig);

    /**
     * Validate password.
     * 
     * @param email email of the identity
     * @param password password to validate
     * @param confirmPassword confirm password
     * @return validation result
     */
    String validatePassword(String email, String password, String confirmPassword);

    /**
     * Save a new password
     * 
     * @param email email of the identity.
     * @param password password String to store.
     */
    public void savePassword(String email, String password);

    /**
     * Save a new password
     * 
     * @param email email of the identity.
     * @param password password String to store.
     * @param salt salt String to store.
     * @deprecated
     */
    @Deprecated
    public void savePassword(String email, String password, String salt);

    /**
     * Delete all passwords associated with this identity
     * 
     * @param email identity email
     */
    void deletePasswords(String email);
}
