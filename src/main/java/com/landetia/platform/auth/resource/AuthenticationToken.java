package com.landetia.platform.auth.resource;

/**
 * Marker interface for authentication tokens.
 */
public interface AuthenticationToken {
}
