/*
 * Stand-in for the GeoTools class of the same name (GeoTools is not served by the registries here):
 * only what the projections parts call, handing the work on to Proj4J and its EPSG definitions.
 */
package org.geotools.referencing;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/**
 * Decodes coordinate reference systems from "AUTHORITY:CODE" names and finds transforms between them.
 */
public final class CRS {

    private static final CRSFactory CRS_FACTORY = new CRSFactory();
    private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();

    private CRS() {
    }

    /**
     * Decodes a CRS name such as "EPSG:4326". Proj4J always puts longitude (easting) first, so only
     * {@code longitudeFirst == true} is served.
     */
    public static CoordinateReferenceSystem decode(String code, boolean longitudeFirst) throws FactoryException {
        // GeoTools also serves false and then keeps the authority's axis order (latitude first for
        // EPSG:4326); this stub throws instead.
        if (!longitudeFirst) {
            throw new FactoryException("Only longitude-first axis order is supported: " + code);
        }
        try {
            return new Proj4Crs(CRS_FACTORY.createFromName(code));
        } catch (RuntimeException e) {
            throw new FactoryException("Cannot decode CRS " + code, e);
        }
    }

    /**
     * Finds the transform from the source to the target CRS.
     */
    public static MathTransform findMathTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target)
            throws FactoryException {
        try {
            return new Proj4Transform(((Proj4Crs) source).crs, ((Proj4Crs) target).crs);
        } catch (RuntimeException e) {
            throw new FactoryException("No transform from " + source + " to " + target, e);
        }
    }

    private static final class Proj4Crs implements CoordinateReferenceSystem {
        private final org.locationtech.proj4j.CoordinateReferenceSystem crs;

        private Proj4Crs(org.locationtech.proj4j.CoordinateReferenceSystem crs) {
            this.crs = crs;
        }

        @Override
        public String toString() {
            return crs.getName();
        }
    }

    private static final class Proj4Transform implements MathTransform {
        private final org.locationtech.proj4j.CoordinateReferenceSystem source;
        private final org.locationtech.proj4j.CoordinateReferenceSystem target;
        private final CoordinateTransform transform;

        private Proj4Transform(org.locationtech.proj4j.CoordinateReferenceSystem source,
                               org.locationtech.proj4j.CoordinateReferenceSystem target) {
            this.source = source;
            this.target = target;
            this.transform = TRANSFORM_FACTORY.createTransform(source, target);
        }

        @Override
        public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts)
                throws TransformException {
            ProjCoordinate in = new ProjCoordinate();
            ProjCoordinate out = new ProjCoordinate();
            // Each point is read as two coordinates, whatever the CRS dimension, unlike GeoTools,
            // which steps by the source dimension.
            for (int i = 0; i < numPts; i++) {
                in.x = srcPts[srcOff + 2 * i];
                in.y = srcPts[srcOff + 2 * i + 1];
                try {
                    transform.transform(in, out);
                } catch (RuntimeException e) {
                    throw new TransformException("Cannot transform (" + in.x + ", " + in.y + ")", e);
                }
                dstPts[dstOff + 2 * i] = out.x;
                dstPts[dstOff + 2 * i + 1] = out.y;
            }
        }

        @Override
        public MathTransform inverse() {
            return new Proj4Transform(target, source);
        }
    }
}
