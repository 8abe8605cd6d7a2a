/*
 * Unchecked IllegalStateException subtype, carrying an optional message.
 */
package com.landetia.platform.storemodel.client;

public class IllegalVersionException extends IllegalStateException {
    public IllegalVersionException() {
    }

    public IllegalVersionException(String s) {
        super(s);
    }
}
