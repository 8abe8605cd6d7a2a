/*
 * Defines the columns of the ViewContext selection list for the shared admin data grid.
 * getGridColumnList builds five string-typed columns, each with a localized header from MESSAGES
 * and a fixed CSS width, and getActionColumnLength adds the width of the action column.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the ViewContext's table columns on the ViewContext selection list.
 */
public class ViewContextColumnFactory extends AdminColumnFactory<ViewContext, ViewContextRowData> {

    /**
     * Localized header texts; GWT.create binds the message interface to its generated
     * implementation.
     */
    protected static final AdminViewContextMessages MESSAGES = GWT
            .create(AdminViewContextMessages.class);

    @Override
    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        // A new list is built on every call. The five data column widths add up to 55em (10 + 12 +
        // 10 + 8 + 15), and the action column adds another 10em.
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.code(), ColumnFactory.Type.STRING, "10em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.description(), ColumnFactory.Type.STRING, "12em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.regionLonLat(), ColumnFactory.Type.STRING, "10em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.sourceGroupId(), ColumnFactory.Type.STRING, "8em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.mapViewContexts(), ColumnFactory.Type.STRING, "15em"));

        return columnList;
    }

    @Override
    public String getActionColumnLength() {
        // A CSS width in em units, written in the same form as the widths passed to each
        // GridColumn.
        return "10em";
    }
}
