package com.landetia.platform.webui.mapviewcontext.api.resource;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An entry of the layer menu of a map, under which layers are listed.
 */
@Entity
@Table(name = "map_menu_item", schema = MapViewContext.SCHEMA)
public class MapMenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String menuItemTitle;

    public static MapMenuItem newMapMenuItem(MapMenuItem clientItem) {
        MapMenuItem item = new MapMenuItem();
        item.applyChangesFrom(clientItem);
        return item;
    }

    /**
     * @return the item of the list with the id of the given one, or null when none or when the given one is null
     */
    static MapMenuItem findInList(List<MapMenuItem> itemList, MapMenuItem item) {
        // Items are found by id only: an item without id gives null even when a listed one has its
        // title. itemList must not be null once the item has an id.
        if (item != null && item.id != null) {
            for (MapMenuItem listed : itemList) {
                if (item.id.equals(listed.id)) {
                    return listed;
                }
            }
        }
        return null;
    }

    public void applyChangesFrom(MapMenuItem other) {
        menuItemTitle = other.menuItemTitle;
    }

    public boolean isMatch(MapMenuItem other) {
        // Items match by title alone; ids are not compared.
        return other != null && BoundingBox.equal(menuItemTitle, other.menuItemTitle);
    }

    public MapMenuItem asClientObject() {
        // newMapMenuItem copies the title without id, so the id is set after.
        MapMenuItem item = newMapMenuItem(this);
        item.id = id;
        return item;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMenuItemTitle() {
        return menuItemTitle;
    }

    public void setMenuItemTitle(String menuItemTitle) {
        this.menuItemTitle = menuItemTitle;
    }
}
