/*
 * Exception for a user that cannot be found; each constructor hands its resource id, message and
 * cause straight to ResourceNotFoundException.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import com.landetia.wx.rest.ResourceNotFoundException;

public class UserNotFoundException extends ResourceNotFoundException {

    private static final long serialVersionUID = -3122220499530290986L;

    /**
     * Calls the superclass no-argument constructor implicitly, leaving the resource id unset.
     */
    public UserNotFoundException() {
    }

    public UserNotFoundException(String resourceId) {
        super(resourceId);
    }

    public UserNotFoundException(String resourceId, String message) {
        super(resourceId, message);
    }

    public UserNotFoundException(String resourceId, String message, Throwable cause) {
        super(resourceId, message, cause);
    }

}
