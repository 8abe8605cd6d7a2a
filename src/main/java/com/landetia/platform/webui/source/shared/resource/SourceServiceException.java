/*
 * Checked exception that every method of both source service interfaces declares, so failures
 * reach plain and RPC callers alike.
 */
package com.landetia.platform.webui.source.shared.resource;

import java.io.Serializable;

public class SourceServiceException extends Exception implements Serializable {

    /**
     * Fixed version identifier for the serialized form.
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
