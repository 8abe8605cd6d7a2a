package com.landetia.wx.common.shared.exceptions;

/**
 * A request the business rules refuse, e.g. an operation on something that does not exist.
 */
public class BusinessLogicException extends Exception {

    private static final long serialVersionUID = -2467356028719640733L;

    /**
     * The no-argument constructor lets GWT RPC recreate the exception when it sends it to the
     * client.
     */
    public BusinessLogicException() {
        super();
    }

    public BusinessLogicException(String message) {
        super(message);
    }
}
