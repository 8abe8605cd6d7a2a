package com.landetia.platform.location;

/**
 * Quality-of-life utility class for Location object construction.
 *
 */
public class Locations {

    /**
     * Creates a 2D location.
     * @param lon longitude
     * @param lat latitude
     * @return the 2D location
     */
    public static PointLocation point(double lon, double lat) {
        // NaN altitude marks a 2D point, the same as a two-element JSON coordinate array.
        return new PointLocation(Coordinates.valueOf(lon, lat, Double.NaN));
    }

    /**
     * Creates a 3D location.
     * @param lon longitude
     * @param lat latitude
     * @param alt altitude
     * @return the 3D location
     */
    public static PointLocation point(double lon, double lat, double alt) {
        return new PointLocation(Coordinates.valueOf(lon, lat, alt));
    }
}
