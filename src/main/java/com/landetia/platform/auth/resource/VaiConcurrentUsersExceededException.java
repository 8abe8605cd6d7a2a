/*
 * Authentication failure for too many concurrent users; it only forwards an optional message to
 * its parent.
 */
package com.landetia.platform.auth.resource;

public class VaiConcurrentUsersExceededException extends
        VaiAuthenticationException {

    private static final long serialVersionUID = -3705793222512459719L;

    public VaiConcurrentUsersExceededException() {
        super();
    }

    public VaiConcurrentUsersExceededException(String message) {
        super(message);
    }

}
