/*
 * Builds the three columns of the layer grid: title, name and server URL, each shown as a string
 * column with a fixed width in em units.
 */
package com.landetia.platform.webui.admin.ui.map.client.layers;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns of the layer list.
 */
public class LayerColumnFactory extends AdminColumnFactory<Layer, LayerRowData> {

    private static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    @Override
    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        // The column order must match the order in which LayerRowData.setColumnObjectList adds its
        // values; otherwise each header sits over another field's value.
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.title(), ColumnFactory.Type.STRING, "12em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.name(), ColumnFactory.Type.STRING, "12em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.serverUrl(), ColumnFactory.Type.STRING, "20em"));
        return columnList;
    }
}
