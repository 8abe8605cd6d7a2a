/*
 * Exception for an application that cannot be found, carrying the resource id and optional message
 * and cause up to ResourceNotFoundException.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import com.landetia.wx.rest.ResourceNotFoundException;

public class ApplicationNotFoundException extends ResourceNotFoundException {

    private static final long serialVersionUID = 1070940600669771561L;

    public ApplicationNotFoundException() {
        super();
    }

    /**
     * Each constructor forwards its arguments unchanged to the matching superclass constructor and
     * adds no state of its own.
     */
    public ApplicationNotFoundException(String resourceId, String message) {
        super(resourceId, message);
    }

    public ApplicationNotFoundException(String resourceId) {
        super(resourceId);
    }

    public ApplicationNotFoundException(String resourceId, String message, Throwable cause) {
        super(resourceId, message, cause);
    }

}
