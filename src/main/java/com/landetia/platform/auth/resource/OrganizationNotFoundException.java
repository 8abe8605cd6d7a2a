/*
 * Not-found exception for an organization; every constructor hands its resource id, message and
 * cause straight to ResourceNotFoundException and adds no state.
 */
package com.landetia.platform.auth.resource;

import com.landetia.wx.rest.ResourceNotFoundException;

public class OrganizationNotFoundException extends ResourceNotFoundException {

    private static final long serialVersionUID = -5162862981608192232L;

    /**
     * Implicitly calls the parent's no-argument constructor.
     */
    public OrganizationNotFoundException() {
    }

    public OrganizationNotFoundException(String resourceId) {
        super(resourceId);
    }

    public OrganizationNotFoundException(String resourceId, String message) {
        super(resourceId, message);
    }

    public OrganizationNotFoundException(String resourceId, String message, Throwable cause) {
        super(resourceId, message, cause);
    }

}
