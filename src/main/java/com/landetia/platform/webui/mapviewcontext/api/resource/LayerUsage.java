/*
 * Links one map view context to one layer, with the title the map shows it under and up to two
 * entries of its layer menu. MapViewContext creates usages through the package constructor. It
 * then takes the client's title with applyChangesFrom and resolves the menu entries against the
 * stored list with modifyMapMenuItemRelationship. asClientObject builds the copy sent to clients;
 * that copy refers back to the client context that is being built.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A layer as one map uses it: under which title, and under which entries of the map's layer menu.
 */
@Entity
@Table(name = "layer_usage", schema = MapViewContext.SCHEMA)
public class LayerUsage implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private MapViewContext context;

    @ManyToOne
    private Layer layer;

    private String title;

    @ManyToOne
    private MapMenuItem menuItem;

    @ManyToOne
    private MapMenuItem secondLevelMenuItem;

    public LayerUsage() {
    }

    /**
     * A usage of the layer by the map, under the layer's title.
     */
    LayerUsage(MapViewContext context, Layer layer) {
        this.context = context;
        this.layer = layer;
        // The title starts as the layer's own, so the layer must not be null here; a client title
        // can replace it later through applyChangesFrom.
        this.title = layer.getTitle();
    }

    public void applyChangesFrom(LayerUsage other) {
        // Only the title is taken. Context and layer stay as they are, and menu entries change
        // only through modifyMapMenuItemRelationship.
        title = other.title;
    }

    /**
     * Takes the menu entries of the client's usage, as the stored ones of the list with their ids (none when
     * not listed).
     */
    public void modifyMapMenuItemRelationship(List<MapMenuItem> mapMenuItemList, LayerUsage clientUsage) {
        // findInList matches by id alone. A client entry without an id, or with an id that is not
        // in the list, clears the stored entry rather than keeping the old one. For example, a
        // client item with id 4 against stored ids 1 to 3 leaves menuItem null.
        menuItem = MapMenuItem.findInList(mapMenuItemList, clientUsage.menuItem);
        secondLevelMenuItem = MapMenuItem.findInList(mapMenuItemList, clientUsage.secondLevelMenuItem);
    }

    LayerUsage asClientObject(MapViewContext clientContext) {
        LayerUsage usage = new LayerUsage();
        usage.id = id;
        // The back reference is the given client context, not the stored one, so the copy points
        // into the graph that MapViewContext.asClientObject is building.
        usage.context = clientContext;
        usage.layer = (layer == null) ? null : layer.asClientObject();
        usage.title = title;
        usage.menuItem = (menuItem == null) ? null : menuItem.asClientObject();
        usage.secondLevelMenuItem = (secondLevelMenuItem == null) ? null : secondLevelMenuItem.asClientObject();
        return usage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public MapViewContext getContext() {
        return context;
    }

    public void setContext(MapViewContext context) {
        this.context = context;
    }

    public Layer getLayer() {
        return layer;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MapMenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MapMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public MapMenuItem getSecondLevelMenuItem() {
        return secondLevelMenuItem;
    }

    public void setSecondLevelMenuItem(MapMenuItem secondLevelMenuItem) {
        this.secondLevelMenuItem = secondLevelMenuItem;
    }
}
