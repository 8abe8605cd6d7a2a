package com.landetia.platform.dto;

import javax.annotation.Nonnull;

/**
 * Abstraction covering any HTTP response with a status code and message.
 */
public interface HttpResponse {

    /**
     * Returns the HTTP status code as an int.
     *
     * @return an int containing a status code
     */
    int getStatusCode();

    /**
     * Gets the message associated to this response.
     *
     * @return message
     */
    @Nonnull
    String getMessage();
}
