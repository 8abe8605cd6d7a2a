/*
 * Exception for a role that cannot be found; each constructor hands its resource id, message and
 * cause straight to ResourceNotFoundException.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import com.landetia.wx.rest.ResourceNotFoundException;

public class RoleNotFoundException extends ResourceNotFoundException {

    private static final long serialVersionUID = 1052495831036808591L;

    /**
     * The superclass no-argument constructor is called implicitly here, so no resource id is set.
     */
    public RoleNotFoundException() {
    }

    public RoleNotFoundException(String resourceId) {
        super(resourceId);
    }

    public RoleNotFoundException(String resourceId, String message) {
        super(resourceId, message);
    }

    public RoleNotFoundException(String resourceId, String message, Throwable cause) {
        super(resourceId, message, cause);
    }

}
