/*
 * Exception for a data duplication that holds the already stored Resource it duplicates; the
 * resource is set once in the constructor and returned by getExistingResource.
 */
package com.landetia.platform.resource;

import com.landetia.platform.exception.DataDuplicationException;

import javax.annotation.Nonnull;

public class MatchingDataDuplicationException extends DataDuplicationException {

    private final Resource existingResource;

    public MatchingDataDuplicationException(@Nonnull final String message,
                                            @Nonnull final Resource existingResource) {
        super(message);
        // Stored without a null check; the Nonnull annotations only document what callers are
        // expected to pass.
        this.existingResource = existingResource;
    }

    /**
     * @return the duplicate resource already existing in the system
     */
    public Resource getExistingResource() {
        return existingResource;
    }

}
