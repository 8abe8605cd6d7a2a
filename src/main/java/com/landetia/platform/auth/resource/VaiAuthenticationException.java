/*
 * Checked base exception for authentication failures; the subclasses name specific causes.
 */
package com.landetia.platform.auth.resource;

import java.util.List;

public class VaiAuthenticationException extends Exception {

    private static final long serialVersionUID = -4740496080889885906L;

    public VaiAuthenticationException() {
        super();
    }

    public VaiAuthenticationException(String message) {
        super(message);
    }

    /**
     * The message is the list's toString, so the messages a and b give [a, b]; a null list throws
     * NullPointerException.
     */
    public VaiAuthenticationException(List<String> messages) {
        super(messages.toString());
    }


    public VaiAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

}
