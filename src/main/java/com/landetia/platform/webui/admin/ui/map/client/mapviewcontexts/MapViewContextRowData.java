/*
 * Turns one MapViewContext into its two grid cells: the name, then the titles of its layers joined
 * with commas, or the none text when there is nothing to join.
 */
package com.landetia.platform.webui.admin.ui.map.client.mapviewcontexts;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.table.client.data.RowData;

import java.util.Iterator;

/**
 * One grid row per map view context: its name and the titles of its layers.
 */
public class MapViewContextRowData extends RowData<MapViewContext> {

    private static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    public MapViewContextRowData(MapViewContext subject) {
        super(subject);
    }

    @Override
    protected void setColumnObjectList(MapViewContext mapViewContext) {
        columnObjectList.add(mapViewContext.getName());
        StringBuilder sb = new StringBuilder();
        // The separator is added only when another layer follows. For example, layers titled Roads
        // and Rivers give "Roads, Rivers", with no trailing comma.
        for (Iterator<Layer> iterator = mapViewContext.getLayers().iterator(); iterator.hasNext(); ) {
            sb.append(iterator.next().getTitle());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        // When nothing was appended, as for a context with no layers, the cell shows the none text
        // instead of an empty string.
        columnObjectList.add((sb.length() > 0) ? sb.toString() : MESSAGES.none());
    }
}
