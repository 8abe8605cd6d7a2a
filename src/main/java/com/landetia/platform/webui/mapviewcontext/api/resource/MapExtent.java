/*
 * A named area entity that owns its BoundingBox; the box is cascaded and deleted when it is
 * orphaned. newMapExtent builds a new entity from client data, and applyChangesFrom updates a
 * stored one. findInList resolves client extents against stored ones, as
 * MapViewContext.createMapViewContextFrom does. asClientObject copies an extent out with its id.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * A named area a map can be moved to.
 */
@Entity
@Table(name = "map_extent", schema = MapViewContext.SCHEMA)
public class MapExtent implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private BoundingBox boundingBox;

    public static MapExtent newMapExtent(MapExtent clientExtent) {
        MapExtent extent = new MapExtent();
        extent.applyChangesFrom(clientExtent);
        return extent;
    }

    /**
     * Finds the extent of the list with the id of the given one or, when that has no id, with its name.
     *
     * @return the extent of the list, or null when none
     */
    public static MapExtent findInList(List<MapExtent> extentList, MapExtent extent) {
        if (extent == null || extentList == null) {
            return null;
        }
        for (MapExtent listed : extentList) {
            // The first listed extent that matches wins. A client extent with id 7 matches only
            // the listed id 7, even if the names differ. A client extent without an id and named
            // "North" matches the first listed extent whose name BoundingBox.equal accepts,
            // whatever that extent's id is.
            if (extent.id != null ? extent.id.equals(listed.id) : BoundingBox.equal(extent.name, listed.name)) {
                return listed;
            }
        }
        return null;
    }

    public void applyChangesFrom(MapExtent other) {
        name = other.name;
        // There are three cases. If the other has no box, the stored box is dropped and orphan
        // removal deletes it. If this extent has no box, a new one is made. Otherwise the stored
        // box is updated in place and keeps its id.
        if (other.boundingBox == null) {
            boundingBox = null;
        } else if (boundingBox == null) {
            boundingBox = BoundingBox.newBoundingBox(other.boundingBox);
        } else {
            boundingBox.applyChangesFrom(other.boundingBox);
        }
    }

    public MapExtent asClientObject() {
        MapExtent extent = new MapExtent();
        extent.id = id;
        extent.name = name;
        extent.boundingBox = (boundingBox == null) ? null : boundingBox.asClientObject();
        return extent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }
}
