package com.landetia.xml.schema.jx.common.v3;

/**
 * What the id of a source is.
 */
public enum SourceIdType {
    /**
     * The only constant, so a set id type is always SOURCE_NAME.
     */
    SOURCE_NAME
}
