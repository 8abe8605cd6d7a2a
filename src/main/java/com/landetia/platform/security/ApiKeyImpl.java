/*
 * Holds one API key as a serializable value whose id, secret and owner are fixed at construction,
 * while status alone can change through setStatus.
 */
package com.landetia.platform.security;

import java.io.Serializable;

/**
 * API key implementation
 */
public class ApiKeyImpl implements ApiKey, Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    private final String secret;

    private final String owner;

    private ApiKeyStatus status;

    /**
     * Stores each argument as given, with no checks, so null values are accepted and returned
     * later by the getters.
     */
    public ApiKeyImpl(String id, String secret, String owner, ApiKeyStatus status) {
        this.id = id;
        this.secret = secret;
        this.owner = owner;
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public ApiKeyStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(ApiKeyStatus status) {
        // Any status, including null, replaces the previous one.
        this.status = status;
    }
}
