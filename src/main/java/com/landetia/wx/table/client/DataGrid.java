package com.landetia.wx.table.client;

import com.google.gwt.dom.client.TableSectionElement;

/**
 * The data grid of the wx tables.
 *
 * @param <T> row type
 */
public class DataGrid<T> extends com.google.gwt.user.cellview.client.DataGrid<T> {

    public DataGrid(final int pageSize) {
        super(pageSize);
    }

    public DataGrid(final int pageSize, final Resources resources) {
        super(pageSize, resources);
    }

    /**
     * @return the body of the table that holds the rows
     */
    @Override
    public TableSectionElement getTableBodyElement() {
        // Made public so WxDataGrid can style the table that holds the rows.
        return super.getTableBodyElement();
    }
}
