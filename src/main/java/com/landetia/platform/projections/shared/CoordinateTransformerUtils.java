/*
 * Adapts a geographic transformer that a factory builds from WGS84 to a target SRS into a
 * LonLatCoordinateTransformer. The factory is called once per request, and the returned anonymous
 * object sends every call to that one instance.
 */
package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.LonLat;
import com.landetia.platform.core.shared.dto.Srs;

/**
 * Another collection of utilities
 */
public final class CoordinateTransformerUtils {

    private CoordinateTransformerUtils() {
        throw new AssertionError("Utility class");
    }

    /**
     * Returns a transformer for converting coordinates between WGS84 and the given target SRS
     */
    public static LonLatCoordinateTransformer getLonLatTransformer(GeoCoordinateTransformerFactory ctf, Srs target) {

        // The source is fixed to WGS84. So transform maps WGS84 points into the target SRS, and
        // inverseTransform maps target points back to WGS84.
        GeoCoordinateTransformer ct = ctf.getCoordinateTransformer(Srs.WGS84, target);

        return new LonLatCoordinateTransformer() {

            @Override
            public GeoPoint transform(GeoPoint point) {
                return ct.transform(point);
            }

            @Override
            public LonLat inverseTransform(GeoPoint point) {
                // The delegate's result is wrapped in a LonLat to meet the narrowed return type of
                // LonLatCoordinateTransformer.
                return new LonLat(ct.inverseTransform(point));
            }

        };
    }

}
