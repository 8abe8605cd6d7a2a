/*
 * Stand-in for the GeoTools class of the same name (GeoTools is not served by the registries here):
 * only what the projections parts call.
 */
package org.geotools.referencing.datum;

import org.opengis.referencing.datum.Ellipsoid;

/**
 * An ellipsoid given by its semi-major axis and inverse flattening.
 */
public class DefaultEllipsoid implements Ellipsoid {

    /**
     * The WGS84 ellipsoid.
     */
    public static final DefaultEllipsoid WGS84 = new DefaultEllipsoid(6378137.0, 298.257223563);

    private final double semiMajorAxis;
    private final double inverseFlattening;

    private DefaultEllipsoid(double semiMajorAxis, double inverseFlattening) {
        this.semiMajorAxis = semiMajorAxis;
        this.inverseFlattening = inverseFlattening;
    }

    @Override
    public double getSemiMajorAxis() {
        return semiMajorAxis;
    }

    @Override
    public double getInverseFlattening() {
        return inverseFlattening;
    }
}
