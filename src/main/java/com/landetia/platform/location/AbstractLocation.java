package com.landetia.platform.location;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Abstract location implementation that currently has a type and that's it.
 *
 */
@JsonRootName(value = "location")
public abstract class AbstractLocation implements Location, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Checked only by Bean Validation; the constructor itself accepts null.
     */
    @NotNull
    private final LocationType type;

    /**
     * Constructor.
     * @param inType type of location
     */
    protected AbstractLocation(LocationType inType) {
        this.type = inType;
    }

    @Override
    public LocationType getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractLocation)) {
            return false;
        }
        AbstractLocation other = (AbstractLocation) obj;
        // The canEqual call lets a subclass that overrides it refuse equality in both directions,
        // keeping equals symmetric.
        return type == other.type && other.canEqual(this);
    }

    /**
     * Can the other object be checked for equality with this.
     * @param other object to compare to
     * @return <code>true</code> if can be compared, <code>false</code> otherwise
     */
    protected boolean canEqual(Object other) {
        return other instanceof AbstractLocation;
    }
}
