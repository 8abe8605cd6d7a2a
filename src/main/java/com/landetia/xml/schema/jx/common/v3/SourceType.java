/*
 * Holds one observation source: a text id, the kind of id it is, the kind of source and its
 * position. Setters store what they are given with no checks, so any field may be null until it is
 * set.
 */
package com.landetia.xml.schema.jx.common.v3;

import java.io.Serializable;

/**
 * A source of observations (a station), identified by its id.
 */
public class SourceType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private SourceIdType idType;
    private SourceTypeType sourceType;
    /**
     * Uses the same position class as a data values entry; the setter keeps the reference it is
     * given rather than a copy.
     */
    private GeoPositionPointType geoPositionPoint;

    public String getId() {
        return id;
    }

    public void setId(final String value) {
        this.id = value;
    }

    public void setIdType(final SourceIdType value) {
        this.idType = value;
    }

    public SourceTypeType getSourceType() {
        return sourceType;
    }

    public void setSourceType(final SourceTypeType value) {
        this.sourceType = value;
    }

    public GeoPositionPointType getGeoPositionPoint() {
        return geoPositionPoint;
    }

    public void setGeoPositionPoint(final GeoPositionPointType value) {
        this.geoPositionPoint = value;
    }
}
