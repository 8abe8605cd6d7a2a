package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A map view context: a named map with its general settings, the areas it can be moved to and the layers it
 * shows. View contexts list the map view contexts their users get.
 */
@Entity
@Table(name = "map_view_context", schema = MapViewContext.SCHEMA)
public class MapViewContext implements Serializable {

    /**
     * Database schema of the map view context tables.
     */
    public static final String SCHEMA = "mapviewcontext";

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Map names are unique and required; storing a second map under a stored name fails.
     */
    @Column(unique = true, nullable = false)
    private String name;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private MapViewGeneral general;

    /**
     * Extents are shared stored rows without cascade, so they must be stored already and may be
     * used by several maps.
     */
    @ManyToMany
    @JoinTable(name = "map_view_context_extent", schema = MapViewContext.SCHEMA,
            joinColumns = @JoinColumn(name = "map_view_context_id"),
            inverseJoinColumns = @JoinColumn(name = "map_extent_id"))
    private Set<MapExtent> mapExtents = new HashSet<MapExtent>();

    /**
     * Saved with the map, but without orphan removal: a usage taken out of this list is not
     * deleted, which is why replaceExistingLayersWith hands the removed ones back.
     */
    @OneToMany(mappedBy = "context", cascade = CascadeType.ALL)
    @OrderBy("id")
    private List<LayerUsage> layerUsages = new ArrayList<LayerUsage>();

    /**
     * @return a new map view context with the values of the client's, its general settings, and a usage of each
     *         given layer that takes the title and menu entries of the client's usage of that layer; reference
     *         systems, menu entries and extents are the stored ones of the lists with the client's ids
     */
    public static MapViewContext createMapViewContextFrom(MapViewContext clientContext, List<Layer> layerList,
                                                          List<SRSDefinition> definitionList,
                                                          List<MapMenuItem> menuItemList,
                                                          List<MapExtent> extentList) {
        MapViewContext context = new MapViewContext();
        context.applyChangesFrom(clientContext);
        // A map always gets general settings, empty ones when the client sent none.
        context.general = (clientContext.general == null) ? new MapViewGeneral()
                : MapViewGeneral.newMapViewGeneral(clientContext.general, definitionList);
        for (MapExtent clientExtent : clientContext.mapExtents) {
            // Client extents not found in the list are left out.
            MapExtent extent = MapExtent.findInList(extentList, clientExtent);
            if (extent != null) {
                context.mapExtents.add(extent);
            }
        }
        // Usages follow the order of layerList, not the client's; a listed layer the client does
        // not use still gets a usage under its own title.
        for (Layer layer : layerList) {
            // The usage is made with the new context set, since its context column is what stores
            // the link.
            LayerUsage usage = new LayerUsage(context, layer);
            LayerUsage clientUsage = clientContext.getLayerUsageFor(layer);
            if (clientUsage != null) {
                usage.applyChangesFrom(clientUsage);
                usage.modifyMapMenuItemRelationship(menuItemList, clientUsage);
            }
            context.layerUsages.add(usage);
        }
        return context;
    }

    public void applyChangesFrom(MapViewContext other) {
        name = other.name;
    }

    /**
     * @return the layers of the map, in the order of their usages
     */
    public List<Layer> getLayers() {
        List<Layer> layers = new ArrayList<Layer>();
        for (LayerUsage usage : layerUsages) {
            layers.add(usage.getLayer());
        }
        return layers;
    }

    /**
     * @return the usage of the given layer (the same object, or one with its id), or null when the map does not
     *         use it
     */
    public LayerUsage getLayerUsageFor(Layer layer) {
        for (LayerUsage usage : layerUsages) {
            Layer used = usage.getLayer();
            // Layer must not be null; a layer without id is found only as the same object.
            if (used == layer || (layer.getId() != null && used != null && layer.getId().equals(used.getId()))) {
                return usage;
            }
        }
        return null;
    }

    /**
     * @return the usage of the layer with the given title, or null when none
     */
    public LayerUsage getLayerUsageForLayerTitled(String title) {
        for (LayerUsage usage : layerUsages) {
            if (usage.getLayer() != null && BoundingBox.equal(title, usage.getLayer().getTitle())) {
                return usage;
            }
        }
        return null;
    }

    /**
     * Makes the map use exactly the given layers: the usages of other layers are taken out, and each given layer
     * the map does not use yet gets a new usage under its title.
     *
     * @return the usages taken out, for the caller to delete
     */
    public List<LayerUsage> replaceExistingLayersWith(List<Layer> layerList) {
        List<LayerUsage> removedUsages = new ArrayList<LayerUsage>();
        for (Iterator<LayerUsage> iterator = layerUsages.iterator(); iterator.hasNext(); ) {
            LayerUsage usage = iterator.next();
            // contains compares by identity, as Layer keeps Object's equals: a usage stays only
            // when its very layer object is in the list.
            if (!layerList.contains(usage.getLayer())) {
                iterator.remove();
                removedUsages.add(usage);
            }
        }
        for (Layer layer : layerList) {
            // Found by id as well, so a listed copy of a layer whose usage was just taken out gets
            // a new usage.
            if (getLayerUsageFor(layer) == null) {
                layerUsages.add(new LayerUsage(this, layer));
            }
        }
        return removedUsages;
    }

    public void replaceExistingMapExtentsWith(Set<MapExtent> extents) {
        // Extents must not be this map's own set: clearing would empty it before it is copied.
        mapExtents.clear();
        mapExtents.addAll(extents);
    }

    public MapViewContext asClientObject() {
        MapViewContext context = new MapViewContext();
        context.id = id;
        context.name = name;
        context.general = (general == null) ? null : general.asClientObject();
        for (MapExtent extent : mapExtents) {
            context.mapExtents.add(extent.asClientObject());
        }
        for (LayerUsage usage : layerUsages) {
            // Each usage copy is given the copied context, so its back reference points into the
            // copy.
            context.layerUsages.add(usage.asClientObject(context));
        }
        return context;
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

    public MapViewGeneral getGeneral() {
        return general;
    }

    public void setGeneral(MapViewGeneral general) {
        this.general = general;
    }

    public Set<MapExtent> getMapExtents() {
        return mapExtents;
    }

    public List<LayerUsage> getLayerUsages() {
        return layerUsages;
    }
}
