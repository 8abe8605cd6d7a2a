package com.landetia.platform.dto;

/**
 * NeXos alert type.
 */
public enum AlertType {

    /**
     * Operational alert indicates an event happening in the natural environment where the data resource is observing.
     */
    OPERATIONAL,

    /**
     * Technical alert indicates an event related to some technical issue with the data resource.
     */
    TECHNICAL;

}
