package com.landetia.wx.rest;

/**
 * Outcome of a service call carried by a {@link GenericResponse}.
 */
public enum ResponseStatus {
    /**
     * Only OK makes GenericResponse.isOk return true.
     */
    OK,
    CLIENT_ERROR,
    UNAUTHORIZED,
    NOT_FOUND,
    SERVER_ERROR
}
