/*
 * Defines the three string columns of the preference grid (code, value and description) and
 * supplies no actions column, so rows carry no per-row commands.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class PreferenceColumnFactory extends
        AdminColumnFactory<Preference, PreferenceRowData> {

    private static final AdminUserMessages MESSAGES = GWT
            .create(AdminUserMessages.class);

    public PreferenceColumnFactory() {
    }

    /**
     * Column order here must match the order in which PreferenceRowData adds cell values (code,
     * value, description); widths are CSS lengths, and the code column is the widest at 18em.
     */
    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();

        columnList.add(new ColumnFactory.GridColumn(MESSAGES.code(),
                ColumnFactory.Type.STRING, "18em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.value(),
                ColumnFactory.Type.STRING, "10em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.description(), ColumnFactory.Type.STRING,
                "10em"));

        return columnList;
    }

    /**
     * Returns null instead of an actions column, in line with the data service ignoring save and
     * delete.
     */
    protected Column<PreferenceRowData, PreferenceRowData> getActionsColumn() {
        return null;
    }

}
