/*
 * Wraps a GeoTools MathTransform between two coordinate reference systems decoded from Srs code
 * strings. The inverse is computed once in the constructor, so both directions reuse prepared
 * transforms. Checked GeoTools exceptions from decoding, construction and transforming are
 * rethrown as RuntimeException.
 */
package com.landetia.platform.projections.server;

import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.Srs;
import com.landetia.platform.projections.shared.GeoCoordinateTransformer;

import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.NoninvertibleTransformException;
import org.opengis.referencing.operation.TransformException;

public final class GeoToolsCoordinateTransformer implements GeoCoordinateTransformer {
    private final MathTransform mathTransform;
    private final MathTransform inverseMathTransform;
    
    public GeoToolsCoordinateTransformer(Srs source, Srs target) {
        this(decodeCrs(source.getValue()), decodeCrs(target.getValue()));
    }
    public GeoToolsCoordinateTransformer(CoordinateReferenceSystem source, CoordinateReferenceSystem target) {
        try {
            mathTransform = CRS.findMathTransform(source, target);
            // Fails construction early when the transform cannot be inverted, so inverseTransform
            // never hits that case later.
            inverseMathTransform = mathTransform.inverse();
        } catch (FactoryException | NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
    }

    public static CoordinateReferenceSystem decodeCrs(String crs) {
        try {
            // The true flag forces longitude-first axis order, so X is longitude and Y is
            // latitude, matching the GeoPoint convention used here.
            return CRS.decode(crs, true);
        } catch (FactoryException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public GeoPoint transform(GeoPoint point) {
        return doTransform(mathTransform, point);
    }
    @Override
    public GeoPoint inverseTransform(GeoPoint point) {
        return doTransform(inverseMathTransform, point);
    }

    private static GeoPoint doTransform(MathTransform transform, GeoPoint point) {
        double [] output = new double[2];
        double [] input = new double[] {point.getX(), point.getY()};
        
        try {
            // Transforms exactly one two-dimensional point from input into output.
            transform.transform(input, 0, output, 0, 1);
        } catch (TransformException e) {
            throw new RuntimeException(e);
        }
        
        return new GeoPoint(output[0], output[1]);
    }
}
