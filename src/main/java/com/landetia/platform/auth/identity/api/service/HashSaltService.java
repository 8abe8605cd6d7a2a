package com.landetia.platform.auth.identity.api.service;

/**
 * This interface defines methods to generate and verify password hash
 * 
 */
public interface HashSaltService {

    /**
     * Generates a new identity password hash using the password and salt provided.
     * 
     * @param password
     *            identity password
     * @param salt
     *            salt string
     * @return hashed password.
     */
    String generatePasswordHash(String password, String salt);

    /**
     * Generate a new salt and returns it
     * 
     * @return a new random salt
     */
    String generatePasswordSalt();

    /**
     * Answers 'true' if the provided password (after hashing) equals the provided password hash
     * string.  Must use the same salt that was used before so that salt parameter must be the same
     * as the salt that was used when generating the provided hash.
     * 
     * @param password
     *            Password to be validated against the hash
     * @param passwordHash
     *            Stored password hash
     * @param salt
     *            salt used to generate password hash
     * @return <code>true</code> if password matches hash, else <code>false</code>
     */
    boolean matches(String password, String passwordHash, String salt);

}
