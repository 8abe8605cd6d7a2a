package com.landetia.platform.exception;

/**
 * A service error with a {@link ServiceExceptionCode} telling what went wrong.
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ServiceExceptionCode code;

    /**
     * The code is stored as given; nothing here rejects null, so getCode may return null.
     */
    public ServiceException(final ServiceExceptionCode code, final String message) {
        super(message);
        this.code = code;
    }

    public ServiceExceptionCode getCode() {
        return code;
    }
}
