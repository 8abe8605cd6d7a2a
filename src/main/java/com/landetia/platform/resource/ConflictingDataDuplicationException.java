package com.landetia.platform.resource;

import com.landetia.platform.exception.DataDuplicationException;

import javax.annotation.Nonnull;

/**
 * Duplicate whose existing resource conflicts with the submitted data, unlike
 * MatchingDataDuplicationException where the existing one matches.
 */
public class ConflictingDataDuplicationException extends DataDuplicationException {

    private final Resource existingResource;

    public ConflictingDataDuplicationException(@Nonnull final String message,
                                               @Nonnull final Resource existingResource) {
        super(message);
        // Kept so a handler can report or link to the resource that caused the conflict.
        this.existingResource = existingResource;
    }

    /**
     * @return the duplicate resource already existing in the system (and thus causing the conflict)
     */
    public Resource getExistingResource() {
        return existingResource;
    }

}
