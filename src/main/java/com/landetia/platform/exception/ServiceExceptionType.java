package com.landetia.platform.exception;

/**
 * Indicates the type of error the service exception represents
 */
public enum ServiceExceptionType {
    /** Argument is invalid */
    ARGUMENT,
    /** Service state is invalid */
    STATE,
}
