package com.landetia.platform.sourcegroup.service.api;

/**
 * The result of a source group create or update
 */
public enum CreateOrUpdateResult {
    /**
     * The source group was created
     */
    CREATED,
    /**
     * The source group was updated
     */
    UPDATED
}
