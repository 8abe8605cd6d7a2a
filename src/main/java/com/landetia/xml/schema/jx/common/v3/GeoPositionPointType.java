package com.landetia.xml.schema.jx.common.v3;

import java.io.Serializable;

/**
 * Position of a source: x longitude and y latitude in degrees, z altitude in metres.
 */
public class GeoPositionPointType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive doubles, so an unset coordinate reads as 0.0. That cannot be told apart from a
     * real 0 degrees or 0 metres.
     */
    private double x;
    private double y;
    private double z;

    public double getX() {
        return x;
    }

    public void setX(final double value) {
        this.x = value;
    }

    public double getY() {
        return y;
    }

    public void setY(final double value) {
        this.y = value;
    }

    public double getZ() {
        return z;
    }

    public void setZ(final double value) {
        this.z = value;
    }
}
