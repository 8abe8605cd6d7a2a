package com.landetia.platform.storemodel.shared;

/**
 * Exception thrown while transforming object back to data structure during deserialization.
 *
 */
public class StateDeserializeException extends RuntimeException {
    /**
     * Unchecked, so deserialization failures need not be declared.
     */
    public StateDeserializeException() {

    }

    public StateDeserializeException(String message) {
        super(message);
    }

    public StateDeserializeException(Throwable throwable) {
        super(throwable);
    }
}
