/*
 * A WxDataGrid that reserves room for a horizontal scrollbar and filters its rows with a
 * StringDataFilter from construction on.
 */
package com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid;

import com.landetia.wx.table.client.WxDataGrid;
import com.landetia.wx.table.client.data.RowData;
import com.landetia.wx.table.client.data.StringDataFilter;

public class AdminGrid<T, R extends RowData<T>>
    extends WxDataGrid<T, R> {

    public AdminGrid() {

        setAddHorizontalScrollbarSpace(true);
        setDataFilter(new StringDataFilter());
    }
}
