package com.landetia.platform.security;

import com.landetia.platform.annotation.Version;

/**
 * API key
 */

@Version("1.0")
public interface ApiKey {
    /**
     * Returns the API key identifier
     * @return Identifier
     */
    String getId();

    /**
     * Returns the API key secret
     * @return Secret
     */
    String getSecret();

    /**
     * Returns the API key owner
     * @return Owner
     */
    String getOwner();

    /**
     * Returns the API key status
     * @return Status
     */
    ApiKeyStatus getStatus();

    /**
     * Sets status of the API key
     * @param status New status
     */
    void setStatus(ApiKeyStatus status);
}
