/*
 * Builds transformers between two Srs values by combining registered lon/lat projection factories
 * with GeoTools. Each side is first offered to the factories, and a side that one of them claims
 * is swapped for WGS84 plus that factory's transformer. GeoTools then handles the remaining
 * reprojection, and a wrapper chains the custom steps around it in the right order. If neither
 * side is claimed, the plain GeoTools transformer is returned.
 */
package com.landetia.platform.projections.server;

import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.Point2d;
import com.landetia.platform.core.shared.dto.Srs;
import com.landetia.platform.projections.shared.GeoCoordinateTransformer;
import com.landetia.platform.projections.shared.GeoCoordinateTransformerFactory;
import com.landetia.platform.projections.shared.LonLatCoordinateTransformer;
import com.landetia.platform.projections.shared.LonLatCoordinateTransformerFactory;

import java.util.Collections;
import java.util.List;

public class GeoCoordinateTransformerFactoryImpl implements GeoCoordinateTransformerFactory {
    /**
     * Stored as given; the first factory in list order whose canHandle accepts an Srs wins.
     */
    private final List<LonLatCoordinateTransformerFactory> simpleCoordinateTransfomerFactories;

    public GeoCoordinateTransformerFactoryImpl() {
        // With no factories every Srs goes straight to GeoTools.
        this(Collections.emptyList());
    }
    
    public GeoCoordinateTransformerFactoryImpl(List<LonLatCoordinateTransformerFactory> simpleCoordinateTransfomerFactories) {
        this.simpleCoordinateTransfomerFactories = simpleCoordinateTransfomerFactories;
    }
    
    /**
     * Pairs the Srs GeoTools should see with an optional extra transformer; a null transformer
     * means no extra step on that side.
     */
    private static final class Projection {
        public final Srs projectionCode;
        public final LonLatCoordinateTransformer transformer;

        public Projection(Srs projectionCode, LonLatCoordinateTransformer transformer) {
            this.projectionCode = projectionCode;
            this.transformer = transformer;
        }
    }

    @Override
    public GeoCoordinateTransformer getCoordinateTransformer(Srs sourceSrs, Srs targetSrs) {
        // Starts with a null transformer so an unclaimed Srs comes back unchanged.
        Projection preProjection = simplifyProjection(new Projection(sourceSrs, null));
        Projection postProjection = simplifyProjection(new Projection(targetSrs, null));
        
        // For an "AZEQ" source and another target, GeoTools runs from WGS84 to the target, and the
        // wrapper first inverse-projects the azimuthal coordinates into lon/lat.
        GeoCoordinateTransformer ct = new GeoToolsCoordinateTransformer(preProjection.projectionCode, postProjection.projectionCode);
        if (preProjection.transformer == null && postProjection.transformer == null) {
            return ct;
        } else {
            return new ComplexCoordinateTransformer(ct, preProjection, postProjection);
        }
    }
    
    private static final class ComplexCoordinateTransformer implements GeoCoordinateTransformer {
        private final GeoCoordinateTransformer ct;
        private final Projection preProjection;
        private final Projection postProjection;
        
        public ComplexCoordinateTransformer(GeoCoordinateTransformer ct, Projection preProjection, Projection postProjection) {
            this.ct = ct;
            this.preProjection = preProjection;
            this.postProjection = postProjection;
        }

        @Override
        public GeoPoint transform(GeoPoint point) {
            Point2d point2d = point;
            if (preProjection.transformer != null) {
                // The cast holds because point2d is still the caller's GeoPoint at this point.
                point2d = preProjection.transformer.inverseTransform((GeoPoint) point2d);
            }
            
            // Rewrapped because the inverse step yields a LonLat rather than the GeoPoint that ct
            // needs.
            GeoPoint out = ct.transform(new GeoPoint(point2d));
            
            if (postProjection.transformer != null) {
                out = postProjection.transformer.transform(out);
            }
            
            return out;
        }

        /**
         * Runs the steps in reverse: undo the target projection, apply the inverse GeoTools
         * transform, then reapply the source projection forward.
         */
        @Override
        public GeoPoint inverseTransform(GeoPoint point) {
            Point2d point2d = point;
            if (postProjection.transformer != null) {
                point2d = postProjection.transformer.inverseTransform((GeoPoint) point2d);
            }
            
            GeoPoint out = ct.inverseTransform(new GeoPoint(point2d));
            
            if (preProjection.transformer != null) {
                out = preProjection.transformer.transform(out);
            }
            
            return out;
        }
    }

    
    /**
     * Replaces a projection handled by one of the simple factories with WGS84 plus that factory's transformer.
     */
    protected Projection simplifyProjection(Projection projection) {
        Srs srs = projection.projectionCode;
        
        // Each factory is asked in turn, and the search stops at the first match.
        for (LonLatCoordinateTransformerFactory handler : simpleCoordinateTransfomerFactories) {
            if (handler.canHandle(srs)) {
                // The claimed Srs is replaced by WGS84, so GeoTools only handles the lon/lat side.
                return new Projection(Srs.WGS84, handler.makeTransformer(srs));
            }
        }
        
        return projection;
    }
}
