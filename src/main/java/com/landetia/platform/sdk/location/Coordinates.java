package com.landetia.platform.sdk.location;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable Coordinates class describing longitude, latitude and altitude.
 * <p>
 * Longitude and latitude are considered to be in
 * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a> Altitude is in
 * meters.
 */
public final class Coordinates implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The minimum valid latitude, inclusive.
     */
    public static final double LATITUDE_MIN_INCLUSIVE = -90;
    /**
     * The maximum valid latitude, inclusive.
     */
    public static final double LATITUDE_MAX_INCLUSIVE = 90;
    /**
     * The minimum valid longitude, inclusive.
     */
    public static final double LONGITUDE_MIN_INCLUSIVE = -180;
    /**
     * The maximum valid longitude, exclusive.
     * <p>
     * As per <a href="https://tools.ietf.org/html/rfc7946#section-3.1.1">RFC 7946: 3.1.1</a>,
     * valid longitudes are on range [−180, 180).
     */
    public static final double LONGITUDE_MAX_EXCLUSIVE = 180;

    private final double longitude;
    private final double latitude;

    private final double altitude;

    /**
     * Creates a Coordinates at longitude, latitude and altitude of 0.0.
     *
     * Used as a default argument for serialization.
     */
    Coordinates() {
        // Unlike the two-argument constructors, this gives altitude 0.0, so hasAltitude returns
        // true for the default instance.
        this(0.0, 0.0, 0.0);
    }

    /**
     * Creates a new Coordinates with given longitude and latitude.
     *
     * @param longitude the longitude.
     * @param latitude the latitude.
     */
    Coordinates(double longitude, double latitude) {
        // Altitude NaN marks "no altitude"; hasAltitude and the serialized list rely on this
        // marker, so don't replace it with 0.
        this(longitude, latitude, Double.NaN);
    }

    /**
     * Creates an immutable Coordinates with given values.
     *
     * @param longitude The longitude of this point in
     * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
     * @param latitude The latitude of this point in
     * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
     *
     * @param altitude The altitude of this point in meters.
     */
    Coordinates(double longitude, double latitude, double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /**
     * Creates an immutable Coordinates with given longitude and latitude.
     *
     * @param longitude The longitude of this point in
     * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
     * @param latitude The latitude of this point in
     * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
     * @return New Coordinates with given longitude and latitude.
     */
    public static Coordinates valueOf(double longitude, double latitude) {
        return valueOf(longitude, latitude, Double.NaN);
    }

    /**
     * Creates an immutable Coordinates with given values.
     *
     * @param longitude The longitude of this point in
     * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
     * @param latitude The latitude of this point in
     * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
     * @param altitude The altitude of this point in meters.
     * @return New Coordinates with given values.
     */
    public static Coordinates valueOf(double longitude, double latitude, double altitude) {
        if (isValid(longitude, latitude)) {
            return new Coordinates(longitude, latitude, altitude);
        } else {
            throw new IllegalArgumentException(
                    "Given longitude and latitude coordinates are not within accepted ranges. "
                    + "longitude should be [-180.0, 180.0) and latitude should be [-90.0, 90.0].");
        }
    }

    /**
     * Returns the longitude of this point in
     * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
     *
     * @return the longitude.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the latitude of this point in
     * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
     *
     * @return the latitude.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Returns the altitude of this point in meters.
     *
     * @return the altitude.
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * Returns true if coordinates contain altitude otherwise returns false.
     *
     * @return true if coordinates contain altitude, false otherwise.
     */
    public boolean hasAltitude() {
        return !Double.isNaN(altitude);
    }

    /**
     * Longitude 180.0 is rejected while -180.0 is accepted; latitude accepts both -90 and 90. NaN
     * in either fails every comparison, so it is never valid.
     */
    public static boolean isValid(double longitude, double latitude) {
        return latitude >= LATITUDE_MIN_INCLUSIVE && latitude <= LATITUDE_MAX_INCLUSIVE
                && longitude >= LONGITUDE_MIN_INCLUSIVE && longitude < LONGITUDE_MAX_EXCLUSIVE;
    }

    @Override
    public int hashCode() {
        return Objects.hash(longitude, latitude, altitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Coordinates that = (Coordinates) o;
        // Double.compare treats NaN as equal to NaN, so two points without altitude are equal; it
        // also tells 0.0 from -0.0, matching the boxed hashes used in hashCode.
        return Double.compare(that.longitude, longitude) == 0
                && Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.altitude, altitude) == 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("Coordinates [longitude=");
        builder.append(this.longitude);
        builder.append(", latitude=");
        builder.append(this.latitude);
        builder.append(", altitude=");
        builder.append(this.altitude);
        builder.append(']');
        return builder.toString();
    }

}
