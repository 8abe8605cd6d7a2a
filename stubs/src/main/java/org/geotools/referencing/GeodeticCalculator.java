/*
 * Stand-in for the GeoTools class of the same name (GeoTools is not served by the registries here):
 * only what the projections parts call, handing the geodesic problems on to Proj4J's geodesic
 * routines.
 */
package org.geotools.referencing;

import java.awt.geom.Point2D;

import org.locationtech.proj4j.geodesic.Geodesic;
import org.locationtech.proj4j.geodesic.GeodesicData;
import org.opengis.referencing.datum.Ellipsoid;

/**
 * Solves the geodesic between a starting and a destination point on an ellipsoid: either the
 * azimuth and distance to a given destination, or the destination at a given azimuth and distance.
 * Points are (longitude, latitude) in degrees, azimuths in degrees clockwise from north, distances
 * in metres.
 */
public class GeodeticCalculator {

    private final Geodesic geodesic;
    private double startLongitude;
    private double startLatitude;
    private double destinationLongitude;
    private double destinationLatitude;
    private double azimuth;
    private double distance;

    public GeodeticCalculator(Ellipsoid ellipsoid) {
        this.geodesic = new Geodesic(ellipsoid.getSemiMajorAxis(), 1 / ellipsoid.getInverseFlattening());
    }

    /**
     * Unlike GeoTools, which range-checks the point and recomputes azimuth or destination on the
     * next get, this stub only stores it; set the start first.
     */
    public void setStartingGeographicPoint(double longitude, double latitude) {
        this.startLongitude = longitude;
        this.startLatitude = latitude;
    }

    public void setDestinationGeographicPoint(double longitude, double latitude) {
        this.destinationLongitude = longitude;
        this.destinationLatitude = latitude;
        GeodesicData g = geodesic.Inverse(startLatitude, startLongitude, latitude, longitude);
        this.azimuth = g.azi1;
        this.distance = g.s12;
    }

    /**
     * Sets the destination by the azimuth, from [-180, 180], and distance from the starting point.
     */
    public void setDirection(double azimuth, double distance) {
        if (azimuth < -180 || azimuth > 180) {
            throw new IllegalArgumentException("Azimuth out of range: " + azimuth);
        }
        this.azimuth = azimuth;
        this.distance = distance;
        GeodesicData g = geodesic.Direct(startLatitude, startLongitude, azimuth, distance);
        this.destinationLongitude = g.lon2;
        this.destinationLatitude = g.lat2;
    }

    /**
     * Returns the azimuth at the starting point, in degrees from [-180, 180].
     */
    public double getAzimuth() {
        return azimuth;
    }

    public double getOrthodromicDistance() {
        return distance;
    }

    public Point2D getDestinationGeographicPoint() {
        return new Point2D.Double(destinationLongitude, destinationLatitude);
    }
}
