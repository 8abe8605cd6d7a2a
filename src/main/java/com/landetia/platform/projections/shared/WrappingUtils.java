package com.landetia.platform.projections.shared;

import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.Srs;

/**
 * Set of collected utility methods for wrapping coordinates
 */
public final class WrappingUtils {

    private WrappingUtils() {
        throw new AssertionError("Utility class");
    }

    /**
     * Returns the map's width, or 0 for SRSs other than WGS84 and web mercator
     */
    public static double getMapWidth(Srs srs) {
        double mapWidth = 0.0;
        // Only these two SRSs give a non-zero width; a zero width turns wrapping off in
        // UnwrappingCoordinateTransformer.
        if (srs.equals(Srs.WGS84)) {
            mapWidth = SrsDefinition.WGS84.getExtent().getWidth();
        } else if (srs.equals(Srs.WEB_MERCATOR)) {
            mapWidth = SrsDefinition.WEB_MERCATOR.getExtent().getWidth();
        }
        return mapWidth;
    }

    /**
     * Wrap x-coordinate back
     */
    public static GeoPoint rollX(GeoPoint p, double mapWidth) {
        // Points already in -mapWidth/2..mapWidth/2 are returned as the same instance.
        double mapMax = mapWidth * 0.5;
        double x = p.getX();

        if (x >= -mapMax && x <= mapMax) {
            return p;
        } else {
            return new GeoPoint(rollX(x, mapWidth), p.getY());
        }
    }

    /**
     * Wrap x-coordinate back
     */
    public static double rollX(double x, double mapWidth) {
        double mapMax = mapWidth * 0.5;

        // More than a full map width away: remove whole map widths
        if (x > mapWidth || x < -mapWidth) {
            // Math.round removes the nearest whole number of widths, e.g. x=900 with width 360
            // gives 900-720=180.
            return x - (mapWidth * Math.round(x / mapWidth));
        }
        else if (x > mapMax) {
            // For a single overshoot one width is enough, e.g. x=200 with width 360 gives -160.
            return x - mapWidth;
        }
        else if (x < -mapMax) {
            return x + mapWidth;
        }

        return x;
    }

}
