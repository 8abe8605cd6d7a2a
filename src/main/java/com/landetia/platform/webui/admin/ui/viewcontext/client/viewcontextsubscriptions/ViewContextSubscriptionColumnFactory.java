/*
 * Defines the six columns of the view context subscription grid, each with a localized header, a
 * value type and a width. Four string columns (code, description, application subscription and
 * view context) come first, followed by the start and end dates.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontextsubscriptions;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class ViewContextSubscriptionColumnFactory extends AdminColumnFactory<ViewContextSubscription, ViewContextSubscriptionRowData> {

    protected static final AdminViewContextMessages MESSAGES = GWT.create(AdminViewContextMessages.class);

    @Override
    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.code(), ColumnFactory.Type.STRING, "10em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.description(), ColumnFactory.Type.STRING, "15em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.applicationSubscription(), ColumnFactory.Type.STRING, "10em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.viewContext(), ColumnFactory.Type.STRING, "10em"));
        // The two date columns are declared as DATE rather than STRING.
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.startDate(), ColumnFactory.Type.DATE, "6em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.endDate(), ColumnFactory.Type.DATE, "6em"));
        return columnList;
    }
}
