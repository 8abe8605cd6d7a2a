/*
 * Stand-in for the GeoAPI interface of the same name (GeoTools is not served by the registries
 * here): only what the projections parts call.
 */
package org.opengis.referencing.datum;

/**
 * The shape of the earth, in metres.
 */
public interface Ellipsoid {

    double getSemiMajorAxis();

    double getInverseFlattening();
}
