/*
 * Holds the values measured at one time for one source: a timestamp, the observation's code space
 * and reason, an optional position and the list of values. Setters store what they are given with
 * no checks. The value list is created on first read and returned live, so callers fill it by
 * adding to the list they get back.
 */
package com.landetia.xml.schema.jx.observation.v3;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.xml.schema.jx.common.v3.DataValueType;
import com.landetia.xml.schema.jx.common.v3.GeoPositionPointType;
import com.landetia.xml.schema.jx.common.v3.ObservationCodeSpaceType;
import com.landetia.xml.schema.jx.common.v3.ObservationReasonType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data values of one observation time of a source.
 */
public class DataValuesType implements Serializable {

    private static final long serialVersionUID = 1L;

    private JxDateTime timestamp;
    private ObservationCodeSpaceType codeSpace;
    private ObservationReasonType reason;
    private GeoPositionPointType geoPositionPoint;
    /**
     * Stays null until the getter runs, so read the list through the getter and not through this
     * field.
     */
    private List<DataValueType> dataValue;

    public JxDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final JxDateTime value) {
        this.timestamp = value;
    }

    public void setCodeSpace(final ObservationCodeSpaceType value) {
        this.codeSpace = value;
    }

    public void setReason(final ObservationReasonType value) {
        this.reason = value;
    }

    public GeoPositionPointType getGeoPositionPoint() {
        return geoPositionPoint;
    }

    public void setGeoPositionPoint(final GeoPositionPointType value) {
        this.geoPositionPoint = value;
    }

    /**
     * The live list: changes to it are changes to this object.
     */
    public List<DataValueType> getDataValue() {
        // Creating the list here means a new object never returns null from the getter; an empty
        // list stands for no values.
        if (dataValue == null) {
            dataValue = new ArrayList<DataValueType>();
        }
        return dataValue;
    }
}
