/*
 * Account failure raised when a concurrent-user limit is reached.
 */
package com.landetia.platform.auth.security.resource;

public class ConcurrentUsersExceededException extends AbstractAuthzException {
    private static final long serialVersionUID = -1277099457430360152L;

    /**
     * Use this when no user or application is known; both are stored as empty strings.
     */
    public ConcurrentUsersExceededException(String message) {
        super("", "", message);
    }

    public ConcurrentUsersExceededException(String username, String application, String message) {
        super(username, application, message);
    }

}
