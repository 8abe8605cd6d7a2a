package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * An area of a map or layer: its corners and the spatial reference system they are given in.
 */
@Entity
@Table(name = "map_view_bounding_box", schema = MapViewContext.SCHEMA)
public class MapViewBoundingBox implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private BoundingBox boundingBox;

    /**
     * The reference system is a shared stored row, not cascaded: a copy keeps pointing to the same
     * object until the caller swaps in the stored one.
     */
    @ManyToOne
    private SRSDefinition srs;

    /**
     * @return a new area without id; its corners and reference system are set apart
     */
    public static MapViewBoundingBox newBoundingBox(MapViewBoundingBox clientBox) {
        // applyChangesFrom takes nothing, so the result is empty: no corners and no reference
        // system.
        MapViewBoundingBox box = new MapViewBoundingBox();
        box.applyChangesFrom(clientBox);
        return box;
    }

    /**
     * The area holds no values besides its corners and reference system, which are related objects that the
     * callers change themselves.
     */
    public void applyChangesFrom(MapViewBoundingBox other) {
        // nothing of its own to take over
    }

    /**
     * @return a new area without ids with the corners and reference system of the other
     */
    static MapViewBoundingBox copyOf(MapViewBoundingBox other) {
        if (other == null) {
            return null;
        }
        MapViewBoundingBox box = newBoundingBox(other);
        // The corners get a new box of their own, owned by the new area; the reference system is
        // the other's same object.
        box.boundingBox = (other.boundingBox == null) ? null : BoundingBox.newBoundingBox(other.boundingBox);
        box.srs = other.srs;
        return box;
    }

    public MapViewBoundingBox asClientObject() {
        MapViewBoundingBox box = new MapViewBoundingBox();
        // Unlike copyOf, the client copy keeps the ids.
        box.id = id;
        box.boundingBox = (boundingBox == null) ? null : boundingBox.asClientObject();
        box.srs = (srs == null) ? null : srs.asClientObject();
        return box;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public SRSDefinition getSrs() {
        return srs;
    }

    public void setSrs(SRSDefinition srs) {
        this.srs = srs;
    }
}
