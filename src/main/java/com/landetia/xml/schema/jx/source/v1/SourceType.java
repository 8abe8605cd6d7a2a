package com.landetia.xml.schema.jx.source.v1;

import java.io.Serializable;

/**
 * A source in a source tree, identified by its id; its sub-sources are in its sources.
 */
public class SourceType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private SourcesType sources;

    public String getId() {
        return id;
    }

    public void setId(final String value) {
        this.id = value;
    }

    /**
     * Sub-sources, or null when there are none.
     */
    public SourcesType getSources() {
        // Unlike the list getters, this one does not create on demand. Code walking the tree must
        // check for null.
        return sources;
    }
}
