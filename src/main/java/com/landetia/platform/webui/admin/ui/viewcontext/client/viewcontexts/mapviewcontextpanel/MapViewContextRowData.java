/*
 * One row of the map view context picker, with a selection placeholder and the context name, keyed
 * by id.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.mapviewcontextpanel;

import com.google.gwt.view.client.ProvidesKey;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.table.client.data.RowData;

public class MapViewContextRowData
  extends RowData<MapViewContext>
{
  // provides accessibility for selection model
  public static final ProvidesKey<MapViewContextRowData> KEY_PROVIDER =
    new ProvidesKey<MapViewContextRowData>()
  {
    @Override
    public Object getKey(MapViewContextRowData rowData)
    {
      // A null row gives a null key; otherwise the key is the subject id, which
      // MapViewContextListPanel uses for selection.
      return (rowData == null) ? null : rowData.getSubject().getId();
    }
  };

  public MapViewContextRowData(MapViewContext subject)
  {
    super(subject);
  }

  @Override
  protected void setColumnObjectList(MapViewContext mapViewContext)
  {
    // Index 0 backs the selection column and index 1 the title column that
    // MapViewContextColumnFactory sorts on.
    columnObjectList.add(false);  // selected
    columnObjectList.add(mapViewContext.getName());
  }
}
