package com.landetia.platform.location;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Objects;

/**
 * Coordinates of a point: x is the longitude, y the latitude (both in degrees) and z the optional altitude in meters,
 * NaN when there is none. Written to JSON as an array {@code [x, y]} or {@code [x, y, z]}.
 */
@JsonDeserialize(using = CoordinatesJsonDeserializer.class)
public final class Coordinates implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double x;
    private final double y;
    private final double z;

    /**
     * Coordinates as given, without a range check; Bean Validation checks them through
     * {@link com.landetia.platform.location.validation.constraints.ValidCoordinates}.
     *
     * @param x longitude.
     * @param y latitude.
     * @param z altitude, NaN for none.
     */
    public Coordinates(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * @param x longitude, [-180, 180).
     * @param y latitude, [-90, 90].
     * @param z altitude, NaN for none.
     * @return the coordinates.
     * @throws IllegalArgumentException when the longitude or latitude is out of range.
     */
    public static Coordinates valueOf(final double x, final double y, final double z) {
        // Checks before constructing, so valueOf never returns an out-of-range longitude or
        // latitude; z is not checked at all.
        if (!isValid(x, y)) {
            throw new IllegalArgumentException("Longitude " + x + " must be in [-180.0, 180.0) and latitude " + y
                + " in [-90.0, 90.0].");
        }
        return new Coordinates(x, y, z);
    }

    /**
     * @param x longitude.
     * @param y latitude.
     * @return whether the longitude is in [-180, 180) and the latitude in [-90, 90]; NaN is never valid.
     */
    public static boolean isValid(final double x, final double y) {
        // The longitude upper bound is exclusive, so 180.0 fails while -180.0 passes; both
        // latitude bounds are inclusive.
        return x >= -180.0 && x < 180.0 && y >= -90.0 && y <= 90.0;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public boolean hasZ() {
        // NaN is the only marker of a missing altitude, so any real z, including 0, counts as
        // present.
        return !Double.isNaN(z);
    }

    /**
     * Jackson writes this array as the whole JSON value: two elements without altitude, e.g.
     * [24.9, 60.2], and three with it.
     */
    @JsonValue
    double[] toArray() {
        return hasZ() ? new double[] {x, y, z} : new double[] {x, y};
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Coordinates that = (Coordinates) o;
        // Double.compare treats NaN as equal to NaN, so two points without altitude are equal,
        // while 0.0 and -0.0 are not.
        return Double.compare(x, that.x) == 0 && Double.compare(y, that.y) == 0 && Double.compare(z, that.z) == 0;
    }

    @Override
    public int hashCode() {
        // The boxed doubles hash consistently with Double.compare, so points that are equal here
        // also get equal hash codes.
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        // Prints z as NaN when there is no altitude, unlike the JSON form, which leaves it out.
        return "Coordinates [x=" + x + ", y=" + y + ", z=" + z + ']';
    }
}
