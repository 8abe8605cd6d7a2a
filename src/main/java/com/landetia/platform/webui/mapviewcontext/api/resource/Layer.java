/*
 * Maps a layer and its parts onto the database and moves them between stored and client-side
 * copies. newLayer and applyChanges take a client's layer: applyChangesFrom copies its values and
 * parts. applyChanges then swaps the related format, layer type, server service and reference
 * systems for the stored objects the caller passes in lists. asClientObject goes the other way,
 * copying every part into new objects. isMatch compares values without ids.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A map layer: what is asked of which map server (name), how it is shown to users (title), in which formats,
 * styles and reference systems, over which area.
 */
@Entity
@Table(name = "layer", schema = MapViewContext.SCHEMA)
public class Layer implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database on insert, so a layer from newLayer or asClientObject(false) has
     * none until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String title;

    /**
     * Server, extents, legend, time support and processing belong to this layer alone. They are
     * saved and deleted with it, and a part that is replaced or set to null is deleted.
     */
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private ServerDefinition server;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private MapViewBoundingBox layerExtents;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private MapLegend layerLegend;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private LayerTimeSupport timeSupport;

    /**
     * Styles are linked through a layer_id column in their own table and read back sorted by their
     * id.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "layer_id")
    @OrderBy("id")
    private List<Style> layerStyles = new ArrayList<Style>();

    /**
     * Format and layer type are shared with other layers and not cascaded, so they must be stored
     * objects; applyChanges looks them up for that reason.
     */
    @ManyToOne
    private GeoFormatType format;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private GeoProcessing geoOperations;

    @ManyToOne
    private LayerType layerType;

    /**
     * Reference systems are shared too: saving writes only rows of the layer_srs join table, each
     * holding the layer id and a definition id.
     */
    @ManyToMany
    @JoinTable(name = "layer_srs", schema = MapViewContext.SCHEMA,
            joinColumns = @JoinColumn(name = "layer_id"),
            inverseJoinColumns = @JoinColumn(name = "srs_definition_id"))
    private Set<SRSDefinition> supportedProjections = new HashSet<SRSDefinition>();

    /**
     * @return a new layer with the values of the client's layer and its styles; its format, service, layer type
     *         and reference systems are the stored ones of the lists with the ids of the client's
     */
    public static Layer newLayer(Layer clientLayer, List<GeoFormatType> formatTypeList, List<GeoService> serviceList,
                                 List<SRSDefinition> definitionList, List<LayerType> layerTypeList) {
        Layer layer = new Layer();
        // The argument order differs from this method's: applyChanges takes the definitions before
        // the services.
        layer.applyChanges(clientLayer, formatTypeList, definitionList, serviceList, layerTypeList);
        // applyChanges leaves styles alone, so each style and each of its sources is copied here
        // into a new object.
        for (Style clientStyle : clientLayer.layerStyles) {
            Style style = new Style();
            style.applyChangesFrom(clientStyle);
            for (OnlineResourceType source : clientStyle.getStyleSource()) {
                style.addStyleSource(OnlineResourceType.newOnlineResourceType(source));
            }
            layer.addLayerStyle(style);
        }
        return layer;
    }

    /**
     * Takes the values of the client's layer, but not its styles; the related format, service, layer type and
     * reference systems are the stored ones of the lists with the ids of the client's (none when not listed).
     */
    public void applyChanges(Layer clientLayer, List<GeoFormatType> formatTypeList, List<SRSDefinition> definitionList,
                             List<GeoService> geoServiceList, List<LayerType> layerTypeList) {
        applyChangesFrom(clientLayer);
        // Reset first, so a client format whose id is not in the list leaves the layer without a
        // format rather than holding the client's object. If ids repeat in the list, the last
        // match wins.
        format = null;
        if (clientLayer.format != null) {
            for (GeoFormatType type : formatTypeList) {
                if (type.getId().equals(clientLayer.format.getId())) {
                    format = type;
                }
            }
        }
        layerType = null;
        if (clientLayer.layerType != null) {
            for (LayerType type : layerTypeList) {
                if (type.getId().equals(clientLayer.layerType.getId())) {
                    layerType = type;
                }
            }
        }
        // After applyChangesFrom the server's service is treated as the client's object. It is
        // replaced by the listed service with the same id, or left null when none matches.
        if (server != null && server.getService() != null) {
            GeoService clientService = server.getService();
            server.setService(null);
            for (GeoService service : geoServiceList) {
                if (service.getId().equals(clientService.getId())) {
                    server.setService(service);
                }
            }
        }
        // The reference system of the extents is exchanged for what SRSDefinition.findInList
        // returns from the definition list.
        if (layerExtents != null) {
            layerExtents.setSrs(SRSDefinition.findInList(definitionList, layerExtents.getSrs()));
        }
        // Projections for which findInList returns null are dropped, e.g. three client projections
        // with one unknown leave two.
        Set<SRSDefinition> projections = new HashSet<SRSDefinition>();
        for (SRSDefinition clientProjection : clientLayer.supportedProjections) {
            SRSDefinition projection = SRSDefinition.findInList(definitionList, clientProjection);
            if (projection != null) {
                projections.add(projection);
            }
        }
        // The set object itself is kept; only its content is replaced.
        supportedProjections.clear();
        supportedProjections.addAll(projections);
    }

    /**
     * Takes the values of the other layer, but not its styles: its related format, layer type and reference
     * systems are the other's objects, which the caller may swap for stored ones.
     */
    public void applyChangesFrom(Layer other) {
        name = other.name;
        title = other.title;
        // A null part on the other side removes this layer's part. Otherwise the existing part is
        // updated in place and keeps its id.
        if (other.server == null) {
            server = null;
        } else {
            if (server == null) {
                server = new ServerDefinition();
            }
            server.applyChangesFrom(other.server);
        }
        // Unlike server and legend, the extents are set to what MapViewBoundingBox.copyOf returns
        // instead of being updated in place.
        layerExtents = MapViewBoundingBox.copyOf(other.layerExtents);
        if (other.layerLegend == null) {
            layerLegend = null;
        } else {
            if (layerLegend == null) {
                layerLegend = new MapLegend();
            }
            layerLegend.applyChangesFrom(other.layerLegend);
        }
        // Time support and processing carry no values, so only their presence is copied: a missing
        // part is created empty and an existing one is kept.
        if (other.timeSupport == null) {
            timeSupport = null;
        } else if (timeSupport == null) {
            timeSupport = new LayerTimeSupport();
        }
        if (other.geoOperations == null) {
            geoOperations = null;
        } else if (geoOperations == null) {
            geoOperations = new GeoProcessing();
        }
        // These are still the other layer's own objects; applyChanges swaps them for stored ones
        // afterwards.
        format = other.format;
        layerType = other.layerType;
        supportedProjections.clear();
        supportedProjections.addAll(other.supportedProjections);
    }

    /**
     * @return whether the other layer has the same values: name, title, server address, format, layer type and
     *         reference systems
     */
    public boolean isMatch(Layer other) {
        // Ids, styles, extents, legend, time support and processing are not compared. The server
        // counts only by its href, and reference systems only by their value strings.
        return other != null
                && BoundingBox.equal(name, other.name)
                && BoundingBox.equal(title, other.title)
                && BoundingBox.equal(server == null ? null : server.getHref(),
                        other.server == null ? null : other.server.getHref())
                && (format == null ? other.format == null : format.isMatch(other.format))
                && (layerType == null ? other.layerType == null : layerType.isMatch(other.layerType))
                && projectionValues(supportedProjections).equals(projectionValues(other.supportedProjections));
    }

    /**
     * Reduces definitions to their values, so two definitions with the value "x" collapse into
     * one, and {A:"x", B:"x"} matches {C:"x"}.
     */
    private static Set<String> projectionValues(Set<SRSDefinition> projections) {
        Set<String> values = new HashSet<String>();
        for (SRSDefinition projection : projections) {
            values.add(projection.getValue());
        }
        return values;
    }

    /**
     * @return whether the layer is of a supported layer type; a layer without type is
     */
    public boolean isSupportedLayer() {
        return layerType == null || layerType.isSupportedLayerType();
    }

    public void addLayerStyle(Style style) {
        layerStyles.add(style);
    }

    public Layer asClientObject() {
        return asClientObject(true);
    }

    /**
     * @param withId whether the copy keeps the id of the layer; saving a copy without it stores a new layer
     * @return a copy of the layer and its parts
     */
    public Layer asClientObject(boolean withId) {
        // Each part is copied into a new object through its own asClientObject, so changing the
        // copy leaves this layer untouched.
        Layer layer = new Layer();
        layer.id = withId ? id : null;
        layer.name = name;
        layer.title = title;
        layer.server = (server == null) ? null : server.asClientObject();
        layer.layerExtents = (layerExtents == null) ? null : layerExtents.asClientObject();
        layer.layerLegend = (layerLegend == null) ? null : layerLegend.asClientObject();
        layer.timeSupport = (timeSupport == null) ? null : timeSupport.asClientObject();
        // Styles keep their list order, while reference systems go into the copy's hash set.
        for (Style style : layerStyles) {
            layer.layerStyles.add(style.asClientObject());
        }
        layer.format = (format == null) ? null : format.asClientObject();
        layer.geoOperations = (geoOperations == null) ? null : geoOperations.asClientObject();
        layer.layerType = (layerType == null) ? null : layerType.asClientObject();
        for (SRSDefinition projection : supportedProjections) {
            layer.supportedProjections.add(projection.asClientObject());
        }
        return layer;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ServerDefinition getServer() {
        return server;
    }

    public void setServer(ServerDefinition server) {
        this.server = server;
    }

    public MapViewBoundingBox getLayerExtents() {
        return layerExtents;
    }

    public void setLayerExtents(MapViewBoundingBox layerExtents) {
        this.layerExtents = layerExtents;
    }

    public MapLegend getLayerLegend() {
        return layerLegend;
    }

    public LayerTimeSupport getTimeSupport() {
        return timeSupport;
    }

    public List<Style> getLayerStyles() {
        return layerStyles;
    }

    public GeoFormatType getFormat() {
        return format;
    }

    public void setFormat(GeoFormatType format) {
        this.format = format;
    }

    public GeoProcessing getGeoOperations() {
        return geoOperations;
    }

    public LayerType getLayerType() {
        return layerType;
    }

    public void setLayerType(LayerType layerType) {
        this.layerType = layerType;
    }

    public Set<SRSDefinition> getSupportedProjections() {
        return supportedProjections;
    }
}
