package com.landetia.platform.webui.observation.shared.resource;

import java.io.Serializable;

/**
 * Defines and implements a custom checked exception, {@link ObservationServiceException}. The class is a custom
 * checked exception, thus it extends {@link Exception}. For implementation details refer to the parent class.
 * 
 */
public class ObservationServiceException extends Exception implements Serializable {

    /**
     * Fixed serialVersionUID keeps serialized instances compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public ObservationServiceException() {
        super();
    }

    public ObservationServiceException(String message) {
        super(message);
    }

    public ObservationServiceException(Throwable throwable) {
        super(throwable);
    }

    public ObservationServiceException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
