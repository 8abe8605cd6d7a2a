/*
 * Exception for a user's missing membership in an organization. It keys on two values: the
 * organization code is passed to the superclass as its resource id, while the username is kept in
 * a field of this class. Both are read back through the two getters.
 */
package com.landetia.platform.auth.usermgmt.api.resource;

import com.landetia.wx.rest.ResourceNotFoundException;

/**
 * Exception indicating that an organization membership of a user was not found.
 */
public class OrganizationMembershipNotFoundException extends ResourceNotFoundException {

    private static final long serialVersionUID = -5625601052565972980L;

    /**
     * Set once in every constructor; it is null only through the no-argument constructor or when a
     * caller passes null.
     */
    private final String username;

    public OrganizationMembershipNotFoundException() {
        super();
        this.username = null;
    }

    public OrganizationMembershipNotFoundException(String organizationCode, String username) {
        super(organizationCode);
        this.username = username;
    }

    public OrganizationMembershipNotFoundException(String organizationCode, String username, String message) {
        super(organizationCode, message);
        this.username = username;
    }

    public OrganizationMembershipNotFoundException(String organizationCode, String username, String message, Throwable cause) {
        super(organizationCode, message, cause);
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the organizationCode passed to the constructor, because that value was handed to the
     * superclass as the resource id.
     */
    public String getOrganizationCode() {
        return this.getResourceId();
    }
}
