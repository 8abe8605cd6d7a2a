package com.landetia.xml.schema.jx.observation.v3;

import com.landetia.xml.schema.jx.common.v3.SourceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The observations of one source, one data values entry per observation time.
 */
public class ObservationType implements Serializable {

    private static final long serialVersionUID = 1L;

    private SourceType source;
    /**
     * Holds one entry per observation time. Order is whatever callers add.
     */
    private List<DataValuesType> dataValues;

    public SourceType getSource() {
        return source;
    }

    public void setSource(final SourceType value) {
        this.source = value;
    }

    /**
     * The live list: changes to it are changes to this object.
     */
    public List<DataValuesType> getDataValues() {
        // Created on first access and never null. With no setter, entries are added through the
        // returned list.
        if (dataValues == null) {
            dataValues = new ArrayList<DataValuesType>();
        }
        return dataValues;
    }
}
