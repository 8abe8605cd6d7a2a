/*
 * Defines the permission grid's columns: a selection column followed by code and description text
 * columns with fixed em widths, no per-row actions column, and a sort on the code. Column
 * positions match the cell order PermissionRowData stores, where index 0 is the selected flag, 1
 * the code and 2 the description.
 */
package com.landetia.platform.webui.admin.ui.user.client.roles.permissionpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.auth.usermgmt.api.resource.Permission;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements table column factory for permission list table.
 */
public class PermissionColumnFactory extends AdminColumnFactory<Permission, PermissionRowData> {

    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    protected List<GridColumn> getGridColumnList() {
        List<GridColumn> columnList = new ArrayList<GridColumn>();

        columnList.add(new GridColumn(MESSAGES.selected(), ColumnFactory.Type.SELECTION, "4em"));
        columnList.add(new GridColumn(MESSAGES.code(), ColumnFactory.Type.STRING, "7em"));
        columnList.add(new GridColumn(MESSAGES.description(), ColumnFactory.Type.STRING, "15em"));

        return columnList;
    }

    protected Column<PermissionRowData, PermissionRowData> getActionsColumn() {
        return null; // No actions needed in the multiselection list panel
    }

    /**
     * Casting to String holds because index 1 is the code cell; index 0 is the Boolean selection
     * flag and would not cast.
     */
    @Override
    protected int secondarySort(PermissionRowData r1, PermissionRowData r2) {
        // Sort by code
        return compareStrings((String)r1.getColumnObject(1), (String)r2.getColumnObject(1));
    }

}
