/*
 * Defines the two columns of the map view context picker: a selection checkbox column and a title
 * column. Ties are broken by comparing titles.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.mapviewcontextpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class MapViewContextColumnFactory
  extends AdminColumnFactory<MapViewContext, MapViewContextRowData>
{
  private static final AdminViewContextMessages MESSAGES = GWT.create(AdminViewContextMessages.class);

  protected List<ColumnFactory.GridColumn> getGridColumnList()
  {
    List<ColumnFactory.GridColumn> columnList = new ArrayList<>();
    // Column index 1 here lines up with the name that MapViewContextRowData stores at index 1.
    columnList.add(new ColumnFactory.GridColumn(MESSAGES.selected(), ColumnFactory.Type.SELECTION, "4em"));
    columnList.add(new ColumnFactory.GridColumn(MESSAGES.title(), ColumnFactory.Type.STRING, "22em"));
    return columnList;
  }

  protected Column<MapViewContextRowData, MapViewContextRowData> getActionsColumn()
  {
    return null;
  }

  @Override
  protected int secondarySort(MapViewContextRowData o1, MapViewContextRowData o2)
  {
    // The cast holds because column 1 always holds the map view context name.
    return compareStrings((String)o1.getColumnObject(1), (String)o2.getColumnObject(1));
  }
}
