/*
 * Wraps an azimuthal equidistant projection on the WGS84 ellipsoid around one fixed center,
 * mapping lon/lat points onto the projected plane and back.
 */
package com.landetia.platform.projections.server;

import com.landetia.platform.core.shared.dto.GeoPoint;
import com.landetia.platform.core.shared.dto.LonLat;
import com.landetia.platform.projections.geotools.AzimuthalEquidistantProjection;
import com.landetia.platform.projections.shared.LonLatCoordinateTransformer;

import java.awt.geom.Point2D;

import org.geotools.referencing.datum.DefaultEllipsoid;

public final class AzimuthalEquidistantTransformer implements LonLatCoordinateTransformer {
    private final AzimuthalEquidistantProjection proj;
    
    public AzimuthalEquidistantTransformer(final GeoPoint center) {
        // The center's X is passed as longitude and Y as latitude, in that order.
        this.proj = new AzimuthalEquidistantProjection(DefaultEllipsoid.WGS84,  center.getX(), center.getY());
    }

    @Override
    public GeoPoint transform(GeoPoint point) {
        // Forward direction expects X as longitude and Y as latitude.
        Point2D t = proj.transform(point.getX(), point.getY());
        return new GeoPoint(t.getX(), t.getY());
    }

    @Override
    public LonLat inverseTransform(GeoPoint point) {
        // Inverse direction turns plane coordinates back into a longitude/latitude pair.
        Point2D t = proj.inverseTransform(point.getX(), point.getY());
        return new LonLat(t.getX(), t.getY());
    }
}
