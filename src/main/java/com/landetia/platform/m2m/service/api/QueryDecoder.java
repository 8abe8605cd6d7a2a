package com.landetia.platform.m2m.service.api;

import javax.annotation.Nonnull;

/**
 * The interface of the decoder responsible for transformation of byte data to
 * the M2M event query.
 *
 * @param <Q>
 *            the type of the M2M event query
 */
public interface QueryDecoder<Q> {

    /**
     * Method that implements decoding of the given collection of byte data to
     * the M2M event query of type {@code Q}.
     *
     * @param eventQuery
     *            collection of byte data which presents the serialized M2M
     *            event query
     * @return M2M event query of type {@code Q}
     */
    public Q decode(@Nonnull byte[] eventQuery);
}
