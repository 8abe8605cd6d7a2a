/*
 * Defines the data grid columns for the applications list: a code column, a description column and
 * an action column with edit, delete and export links. The action column is built only when the
 * list panel controller allows editing. Its cell receives the whole row and turns clicks into
 * controller calls or a file download.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class ApplicationColumnFactory extends AdminColumnFactory<Application, ApplicationRowData> {
    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.code(), ColumnFactory.Type.STRING, "15em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.description(), ColumnFactory.Type.STRING, "25em"));
        return columnList;
    }

    protected Column<ApplicationRowData, ApplicationRowData> getActionsColumn() {
        // When editing is not allowed, null is returned instead of an action column.
        if (listPanelController.isAllowEdit()) {
            return createEditDeleteExportActionColumn();
        }
        return null;
    }
    
    public String getActionColumnLength() {
        return "10em";
    }
    
    protected Column<ApplicationRowData, ApplicationRowData> createEditDeleteExportActionColumn() {
        Column<ApplicationRowData, ApplicationRowData> actionsColumn = new Column<ApplicationRowData, ApplicationRowData>(
                new ApplicationEditDeleteExportActionCell(getActionNameColumnIndex(), listPanelController)) {
            @Override
            public ApplicationRowData getValue(ApplicationRowData object) {
                // The column value is the row itself, so the action cell can read the
                // application's code and row name from it.
                return object;
            }
        };
        // The links hold no value that could be sorted.
        actionsColumn.setSortable(false);
        return actionsColumn;
    }
}
