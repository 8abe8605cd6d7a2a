package com.landetia.platform.sdk.security;

import com.landetia.platform.sdk.http.HttpRequestBuilder;

/**
 * This interface defines a method for adding authentication data to an HTTP request prior to dispatching it.
 *
 */
public interface AuthenticationProvider {

    /**
     * Adds authentication data to an HTTP request prior to dispatching it.
     * @param httpRequestBuilder builder class for the request that will be dispatched.
     */
    void process(HttpRequestBuilder httpRequestBuilder);
}
