/*
 * Turns one Layer into grid cell values in LayerColumnFactory's column order: title, name, then
 * the server URL.
 */
package com.landetia.platform.webui.admin.ui.map.client.layers;

import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.wx.table.client.data.RowData;

/**
 * One grid row per layer; values in the order of the LayerColumnFactory columns.
 */
public class LayerRowData extends RowData<Layer> {

    public LayerRowData(Layer subject) {
        super(subject);
    }

    @Override
    protected void setColumnObjectList(Layer layer) {
        columnObjectList.add(layer.getTitle());
        columnObjectList.add(layer.getName());
        // Uses an empty string when the server or its online resource is missing, so the URL cell
        // never reads through a null.
        columnObjectList.add((layer.getServer() == null || layer.getServer().getOnlineResource() == null) ? ""
                : layer.getServer().getOnlineResource().getHref());
    }
}
