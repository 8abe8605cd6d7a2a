/*
 * Stand-in for the GeoAPI class of the same name (GeoTools is not served by the registries here):
 * only what the projections parts call.
 */
package org.opengis.referencing.operation;

/**
 * Thrown when coordinates cannot be transformed.
 */
public class TransformException extends Exception {

    /**
     * Sole constructor here; GeoAPI also has no-argument and message-only forms.
     */
    public TransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
