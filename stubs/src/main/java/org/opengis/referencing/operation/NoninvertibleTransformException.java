/*
 * Stand-in for the GeoAPI class of the same name (GeoTools is not served by the registries here):
 * only what the projections parts call.
 */
package org.opengis.referencing.operation;

/**
 * Thrown when the inverse of a transform cannot be had.
 */
public class NoninvertibleTransformException extends TransformException {

    /**
     * Sole constructor here; GeoAPI also has no-argument and message-only forms.
     */
    public NoninvertibleTransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
