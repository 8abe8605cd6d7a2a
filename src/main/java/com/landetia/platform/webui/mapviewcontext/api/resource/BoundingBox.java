/*
 * Stores a rectangle's four corner values as a JPA entity and copies them between stored and
 * client-side objects. newBoundingBox builds an id-less box from a client's box, applyChangesFrom
 * overwrites the corners in place, and asClientObject copies corners and id. isMatch compares
 * corners through the null-safe equal helper, which the other resources of this package also call.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The corners of a rectangle, in the units of the projection it is used with.
 */
@Entity
@Table(name = "bounding_box", schema = MapViewContext.SCHEMA)
public class BoundingBox implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert, so a box from newBoundingBox has none until it is
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Double minX;

    private Double minY;

    private Double maxX;

    private Double maxY;

    /**
     * @return a new box, without id, with the corners of the given one
     */
    public static BoundingBox newBoundingBox(BoundingBox clientBoundingBox) {
        BoundingBox boundingBox = new BoundingBox();
        boundingBox.applyChangesFrom(clientBoundingBox);
        return boundingBox;
    }

    public void applyChangesFrom(BoundingBox other) {
        minX = other.minX;
        minY = other.minY;
        maxX = other.maxX;
        maxY = other.maxY;
    }

    /**
     * Compares only the corners, never the id, so a stored box matches an unsaved client copy with
     * the same values.
     */
    public boolean isMatch(BoundingBox other) {
        return other != null && equal(minX, other.minX) && equal(minY, other.minY)
                && equal(maxX, other.maxX) && equal(maxY, other.maxY);
    }

    public BoundingBox asClientObject() {
        BoundingBox boundingBox = newBoundingBox(this);
        boundingBox.id = id;
        return boundingBox;
    }

    /**
     * Null-safe equality: two nulls are equal, but a null and a value are not, e.g. equal(null,
     * 1.0) is false.
     */
    static boolean equal(Object one, Object other) {
        return (one == null) ? other == null : one.equals(other);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getMinX() {
        return minX;
    }

    public void setMinX(Double minX) {
        this.minX = minX;
    }

    public Double getMinY() {
        return minY;
    }

    public void setMinY(Double minY) {
        this.minY = minY;
    }

    public Double getMaxX() {
        return maxX;
    }

    public void setMaxX(Double maxX) {
        this.maxX = maxX;
    }

    public Double getMaxY() {
        return maxY;
    }

    public void setMaxY(Double maxY) {
        this.maxY = maxY;
    }
}
