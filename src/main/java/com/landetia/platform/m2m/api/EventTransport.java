package com.landetia.platform.m2m.api;

import javax.annotation.Nonnull;

/**
 * The minimum API supported by an API endpoint responsible for
 * sending messages.
 *
 * @param <T> Message payload type consumed by the outgoing transport.
 */
public interface EventTransport<T> {


    /**
     * Sends one outgoing message; null is not accepted.
     */
    void postEvent(@Nonnull T event);
}
