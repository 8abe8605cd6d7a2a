package com.landetia.platform.webui.admin.ui.user.client.applicationsubscriptions;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid columns for application subscriptions, with the default sort on code and a secondary sort
 * on code too.
 */
public class SubscriptionColumnFactory extends AdminColumnFactory<ApplicationSubscription,SubscriptionRowData> {
    protected static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

    /**
     * Get List of columns in grid
     * @return List of GridColumn objects
     */
    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();

        // The order of the list fixes column indexes, and index 0 (code) is what the default and
        // secondary sorts read.
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.code(), ColumnFactory.Type.STRING,"10em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.description(), ColumnFactory.Type.STRING,"15em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.organization(), ColumnFactory.Type.STRING,"8em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.application(), ColumnFactory.Type.STRING,"8em"));
        // Date and integer typed columns need the row values at those indexes to be of matching
        // types.
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.startDate(), ColumnFactory.Type.DATE,"6em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.endDate(), ColumnFactory.Type.DATE,"6em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.maxUsers(), ColumnFactory.Type.INTEGER,"5em"));
        
        return columnList;
    }

    /**
     * Get index of Column used by default for sorting rows
     * @return int
     */
    protected int getDefaultSortColumnIndex() {
        return 0;
    }
     
    /**
     * Provide secondary sort order of rows
     * @param o1 First object being compared
     * @param o2 Second object being compared
     * @return int value of comparison result
     */
    @Override
    protected int secondarySort(SubscriptionRowData o1,SubscriptionRowData o2) {
        // Compare by code column
        return compareStrings((String) o1.getColumnObject(0),(String) o2.getColumnObject(0));
    }
}
