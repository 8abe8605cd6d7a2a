package com.landetia.platform.security;

/**
 * API key status
 */
public enum  ApiKeyStatus {
    /**
     * A key created with ENABLED can later be switched to DISABLED through setStatus.
     */
    ENABLED,
    DISABLED
}
