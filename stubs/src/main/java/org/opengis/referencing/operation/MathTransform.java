/*
 * Stand-in for the GeoAPI interface of the same name (GeoTools is not served by the registries
 * here): only what the projections parts call.
 */
package org.opengis.referencing.operation;

/**
 * Transforms coordinates from a source to a target coordinate reference system.
 */
public interface MathTransform {

    /**
     * Transforms {@code numPts} points, each given as consecutive coordinates.
     */
    void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException;

    /**
     * Returns the transform from the target back to the source.
     */
    MathTransform inverse() throws NoninvertibleTransformException;
}
