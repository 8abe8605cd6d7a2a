/*
 * Base class for account failures that record which username and application they concern; it
 * extends Shiro's AccountException, so Shiro treats it as an AuthenticationException.
 */
package com.landetia.platform.auth.security.resource;

import org.apache.shiro.authc.AccountException;

public abstract class AbstractAuthzException extends AccountException {
    private static final long serialVersionUID = -8824317504782643879L;

    /**
     * Both fields are set once in the constructor and may be empty strings.
     */
    private final String username;
    private final String application;

    public AbstractAuthzException(String username, String application, String message) {
        super(message);
        this.username = username;
        this.application = application;
    }

    public String getUsername() {
        return username;
    }

    public String getApplication() {
        return application;
    }
}
