package com.landetia.platform.rs;

/**
 * Application side.
 *  Type of data that service should give back in response for POST request
 */
public enum ResultType {
    /**
     * FULL returns the whole resource, while IDENTIFIER returns only its id.
     */
    FULL,
    IDENTIFIER
}
