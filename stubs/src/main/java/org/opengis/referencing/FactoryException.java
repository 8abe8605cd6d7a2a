/*
 * Stand-in for the GeoAPI class of the same name (GeoTools is not served by the registries here):
 * only what the projections parts call.
 */
package org.opengis.referencing;

/**
 * Thrown when a coordinate reference system or transform cannot be created.
 */
public class FactoryException extends Exception {

    public FactoryException(String message) {
        super(message);
    }

    public FactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
