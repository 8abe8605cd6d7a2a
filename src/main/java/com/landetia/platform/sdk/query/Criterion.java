package com.landetia.platform.sdk.query;

/**
 * Interface for a simple query criterion
 *
 */
public interface Criterion {

    /** @return The name of the field that this criterion operates on */
    String getField();

    /** @return The value of this criterion */
    Object getValue();

    /** @return The criterion clause text representation */
    String getValueAsString();
}
