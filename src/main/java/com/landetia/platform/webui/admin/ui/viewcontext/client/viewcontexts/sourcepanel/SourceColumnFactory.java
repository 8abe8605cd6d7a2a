/*
 * Defines the columns of the source selection grid: a selection column followed by two string
 * columns, each with a localized header and a fixed em width. Rows are also compared by the string
 * in column index 1 through secondarySort.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.sourcepanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class SourceColumnFactory extends AdminColumnFactory<Source, SourceRowData> {
    private static final AdminViewContextMessages MESSAGES =
            GWT.create(AdminViewContextMessages.class);

    @Override
    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        List<ColumnFactory.GridColumn> columnList = new ArrayList<>();
        // Entries follow the order in which SourceRowData fills its column objects, so index 0 is
        // the selection flag and index 1 is the source code that secondarySort reads.
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.selected(), ColumnFactory.Type.SELECTION, "4em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.code(), ColumnFactory.Type.STRING, "7em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.displayName(), ColumnFactory.Type.STRING, "15em"));
        return columnList;
    }

    @Override
    protected Column<SourceRowData, SourceRowData> getActionsColumn() {
        return null;
    }

    @Override
    protected int secondarySort(SourceRowData o1, SourceRowData o2) {
        // Column 1 holds the String from source.getCode(), which is why both casts to String hold.
        return compareStrings((String) o1.getColumnObject(1), (String) o2.getColumnObject(1));
    }
}
