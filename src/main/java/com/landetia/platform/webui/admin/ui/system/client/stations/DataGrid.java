package com.landetia.platform.webui.admin.ui.system.client.stations;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Widget;

/**
 * Table of widgets under a header row. Rows and columns count from 0 below the header; clearing
 * removes the rows and keeps the header.
 */
public class DataGrid extends Composite
{
    private final FlexTable table = new FlexTable();

    public DataGrid()
    {
        table.setWidth("100%");
        initWidget(table);
    }

    public void setHeader(int column, String text)
    {
        table.setText(0, column, text);
    }

    public void setHeaderWidget(int column, Widget widget)
    {
        table.setWidget(0, column, widget);
    }

    /**
     * Caller row 0 is table row 1, just below the header. For example, setWidget(2, 0, w) fills
     * table row 3.
     */
    public void setWidget(int row, int column, Widget widget)
    {
        table.setWidget(row + 1, column, widget);
    }

    /**
     * Removing row 1 shifts the next row up, so the loop stops when only the header row remains.
     */
    public void clear()
    {
        while (table.getRowCount() > 1)
        {
            table.removeRow(1);
        }
    }
}
