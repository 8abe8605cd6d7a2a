/*
 * Builds the two columns of the map view context grid: the context's name, and a wider column for
 * its layers.
 */
package com.landetia.platform.webui.admin.ui.map.client.mapviewcontexts;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns of the map view context list.
 */
public class MapViewContextColumnFactory extends AdminColumnFactory<MapViewContext, MapViewContextRowData> {

    private static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    @Override
    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        // The order must match MapViewContextRowData, which adds the name first and the joined
        // layer titles second.
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.name(), ColumnFactory.Type.STRING, "14em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.layers(), ColumnFactory.Type.STRING, "24em"));
        return columnList;
    }
}
