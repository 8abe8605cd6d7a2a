package com.landetia.platform.security;

/**
 * API key generator
 */
public interface ApiKeyGenerator {

    /**
     * Generates a new identifier
     * @return Identifier
     */
    String generateId();

    /**
     * Generates API key secret
     * @return Secret
     */
    String generateSecret();

    /**
     * Hashes API key secret
     * @param secret API key secret
     * @return Hashed secret
     */
    String hashSecret(String secret);

}
