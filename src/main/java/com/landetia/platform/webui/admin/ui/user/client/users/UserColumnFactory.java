/*
 * Describes the user table's columns for the admin grid by overriding AdminColumnFactory hooks:
 * seven localized string columns with fixed widths, and an actions column whose cell shows edit
 * and delete links. The action cell gets the list panel controller cast to
 * UserListPanelController, so clicks reach the user-specific controller.
 */
package com.landetia.platform.webui.admin.ui.user.client.users;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates columns to display in the user table.
 */

public class UserColumnFactory extends AdminColumnFactory<User, UserRowData> {
    private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

    @Override
    protected List<ColumnFactory.GridColumn> getGridColumnList() {

        // Each entry pairs a localized header from AdminUserMessages with a column type and a CSS
        // width in em units; every column here is of type STRING.
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();

        columnList.add(new ColumnFactory.GridColumn(MESSAGES.username(), ColumnFactory.Type.STRING, "9em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.email(), ColumnFactory.Type.STRING, "14em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.firstName(), ColumnFactory.Type.STRING, "8.5em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.lastName(), ColumnFactory.Type.STRING, "8.5em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.organizationsAndRoles(), ColumnFactory.Type.STRING, "23.5em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.timeZone(), ColumnFactory.Type.STRING, "7em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.language(), ColumnFactory.Type.STRING, "7em"));
        return columnList;
    }

    @Override
    protected Column<UserRowData, UserRowData> createEditDeleteActionColumn() {
        // The column's value is the whole row rather than one field, so the cell can read
        // isCurrentUser and the row name when rendering and handling clicks.
        Column<UserRowData, UserRowData> actionsColumn = new Column<UserRowData, UserRowData>(
                new UserEditDeleteActionCell(getActionNameColumnIndex(), (UserListPanelController)listPanelController)) {
            @Override
            public UserRowData getValue(UserRowData object) {
                return object;
            }
        };
        // Sorting is turned off for this column, since its value is the row object itself rather
        // than a comparable field.
        actionsColumn.setSortable(false);
        return actionsColumn;
    }

    @Override
    public String getActionColumnLength() {
        // A CSS length, in the same em units as the data column widths.
        return "11.5em";
    }
}
