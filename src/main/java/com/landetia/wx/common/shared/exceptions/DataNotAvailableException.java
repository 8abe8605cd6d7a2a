/*
 * A checked exception for data that was asked for but is absent, so callers must catch or declare
 * it.
 */
package com.landetia.wx.common.shared.exceptions;

/**
 * Data asked for is not there.
 */
public class DataNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataNotAvailableException() {
        super();
    }

    public DataNotAvailableException(String message) {
        super(message);
    }
}
