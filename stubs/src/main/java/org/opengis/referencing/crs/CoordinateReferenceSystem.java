/*
 * Stand-in for the GeoAPI interface of the same name (GeoTools is not served by the registries
 * here): only what the projections parts call.
 */
package org.opengis.referencing.crs;

/**
 * A coordinate reference system, as decoded by {@link org.geotools.referencing.CRS#decode}.
 */
public interface CoordinateReferenceSystem {
}
