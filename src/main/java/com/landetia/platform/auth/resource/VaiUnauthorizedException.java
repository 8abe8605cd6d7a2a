/*
 * Authentication failure for a denied login, forwarding an optional message and cause; it is also
 * the parent of the unknown-account exception.
 */
package com.landetia.platform.auth.resource;

public class VaiUnauthorizedException extends VaiAuthenticationException {

    private static final long serialVersionUID = 1589231447385568047L;

    public VaiUnauthorizedException() {
        super();
    }

    public VaiUnauthorizedException(String message) {
        super(message);
    }

    public VaiUnauthorizedException(String message, Throwable cause) {
        super(message, cause);
    }

}
