/*
 * A point location with a single coordinates value. Jackson builds it from the "coordinates"
 * property, and the superclass constructor fixes its type to POINT. Because "type" is ignored with
 * getters allowed, it is written on output but not read on input. Equality combines the
 * coordinates, the superclass state and a canEqual check.
 */
package com.landetia.platform.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.landetia.platform.location.validation.constraints.ValidCoordinates;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * A location at one point, in JSON {@code {"type": "Point", "coordinates": [x, y, z]}}.
 */
@JsonIgnoreProperties(value = "type", allowGetters = true)
public class PointLocation extends AbstractLocation {

    private static final long serialVersionUID = 1L;

    /**
     * Null coordinates fail NotNull; non-null coordinates are then range-checked by
     * ValidCoordinates.
     */
    @NotNull
    @ValidCoordinates
    private final Coordinates coordinates;

    @JsonCreator
    public PointLocation(@JsonProperty("coordinates") final Coordinates coordinates) {
        super(LocationType.POINT);
        this.coordinates = coordinates;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    @Override
    public int hashCode() {
        // Includes the superclass hash because equals also requires super.equals, so equal points
        // keep equal hashes.
        return Objects.hash(super.hashCode(), coordinates);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PointLocation)) {
            return false;
        }
        final PointLocation other = (PointLocation) obj;
        // Calling other.canEqual(this) keeps equals symmetric: a subclass that narrows canEqual is
        // never equal to a plain PointLocation in either direction.
        return other.canEqual(this) && Objects.equals(coordinates, other.coordinates) && super.equals(other);
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof PointLocation;
    }

    @Override
    public String toString() {
        return "PointLocation [coordinates=" + coordinates + ']';
    }
}
