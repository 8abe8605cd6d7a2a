package com.landetia.platform.webui.observation.shared.resource;

import java.io.Serializable;

/**
 * Defines and implements a custom checked exception, {@link SourceServiceException}. The class is a custom
 * checked exception, thus it extends {@link Exception}. For implementation details refer to the parent class.
 * 
 */
public class SourceServiceException extends Exception implements Serializable{

    /**
     * Fixed serialVersionUID keeps serialized instances compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public SourceServiceException() {
        super();
    }

    public SourceServiceException(String message) {
        super(message);
    }

    public SourceServiceException(Throwable throwable) {
        super(throwable);
    }

    public SourceServiceException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
