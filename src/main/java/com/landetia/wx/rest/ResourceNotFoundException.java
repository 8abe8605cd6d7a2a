package com.landetia.wx.rest;

/**
 * Thrown when a requested resource does not exist; the id of the missing resource travels with it.
 */
public class ResourceNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 2815307318412633761L;

    private String resourceId;

    /**
     * Leaves resourceId null, so getResourceId returns null.
     */
    public ResourceNotFoundException() {
        super();
    }

    public ResourceNotFoundException(String resourceId) {
        // Example: id "42" gives the message "Resource not found: 42"; a null id gives "Resource
        // not found: null".
        super("Resource not found: " + resourceId);
        this.resourceId = resourceId;
    }

    public ResourceNotFoundException(String resourceId, String message) {
        super(message);
        this.resourceId = resourceId;
    }

    public ResourceNotFoundException(String resourceId, String message, Throwable cause) {
        super(message, cause);
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }
}
