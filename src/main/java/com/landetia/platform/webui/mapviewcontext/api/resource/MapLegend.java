/*
 * A legend entity that owns one OnlineResourceType, the place its image is found. applyChangesFrom
 * takes the client's source, and asClientObject copies the legend out with its id.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * The legend of a layer: where its image is found.
 */
@Entity
@Table(name = "map_legend", schema = MapViewContext.SCHEMA)
public class MapLegend implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private OnlineResourceType legendSource;

    /**
     * This method is package-private, so only classes in this package update legends.
     */
    void applyChangesFrom(MapLegend other) {
        // The source is always replaced by a new entity without an id, even when one is already
        // stored. Orphan removal then deletes the old one. MapExtent works differently and updates
        // its box in place.
        legendSource = (other.legendSource == null) ? null
                : OnlineResourceType.newOnlineResourceType(other.legendSource);
    }

    public MapLegend asClientObject() {
        MapLegend legend = new MapLegend();
        legend.id = id;
        legend.legendSource = (legendSource == null) ? null : legendSource.asClientObject();
        return legend;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OnlineResourceType getLegendSource() {
        return legendSource;
    }

    public void setLegendSource(OnlineResourceType legendSource) {
        this.legendSource = legendSource;
    }
}
