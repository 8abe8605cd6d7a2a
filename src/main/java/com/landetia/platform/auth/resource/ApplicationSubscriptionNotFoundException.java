/*
 * Not-found exception for an organization's subscription to an application. The organization code
 * travels as the parent ResourceNotFoundException's resource id, and the application code is kept
 * in a field of its own.
 */
package com.landetia.platform.auth.resource;

import com.landetia.wx.rest.ResourceNotFoundException;

public class ApplicationSubscriptionNotFoundException extends
        ResourceNotFoundException {
    private static final long serialVersionUID = -5577531106450127556L;
    private final String applicationCode;

    /**
     * Neither code is given, so applicationCode stays null.
     */
    public ApplicationSubscriptionNotFoundException() {
        super();
        applicationCode = null;
    }

    public ApplicationSubscriptionNotFoundException(String organizationCode,
            String applicationCode) {
        super(organizationCode);
        this.applicationCode = applicationCode;
    }

    public ApplicationSubscriptionNotFoundException(String organizationCode,
            String applicationCode, String message) {
        super(organizationCode, message);
        this.applicationCode = applicationCode;
    }

    public ApplicationSubscriptionNotFoundException(String organizationCode,
            String applicationCode, String message,
            Throwable cause) {
        super(organizationCode, message, cause);
        this.applicationCode = applicationCode;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    /**
     * Reads back the resource id that the argument-taking constructors fill with the organization
     * code.
     */
    public String getOrganizationCode() {
        return getResourceId();
    }

}
