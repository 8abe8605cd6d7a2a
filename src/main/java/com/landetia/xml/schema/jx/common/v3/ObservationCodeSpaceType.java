package com.landetia.xml.schema.jx.common.v3;

/**
 * Code space of the data value codes of an observation.
 */
public enum ObservationCodeSpaceType {
    /**
     * The only constant, so a set code space is always this one.
     */
    LANDETIA_SURFACE_OBS
}
