package com.landetia.xml.schema.jx.source.v1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of sources.
 */
public class SourcesType implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SourceType> source;

    /**
     * The live list: changes to it are changes to this object.
     */
    public List<SourceType> getSource() {
        // Created on first access and never null. Each source may hold further sources, so this
        // code sets no limit on depth.
        if (source == null) {
            source = new ArrayList<SourceType>();
        }
        return source;
    }
}
