/*
 * Supplies the identity data grid with two string columns, username and state, each 10em wide,
 * plus an action column of edit/delete icons. The action column hands each whole row to
 * IdentityEditDeleteActionCell, which decides per row which icons to draw. The cell is built with
 * listPanelController cast to IdentityListPanelController, so this factory only works when wired
 * to that controller type; any other type throws a ClassCastException when the column is created.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identities;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Column factory for Identity datagrid
 */
public class IdentityColumnFactory extends AdminColumnFactory<Identity, IdentityRowData> {

    /**
     * Service messages
     */
    protected final static AdminIdentityMessages MESSAGES = GWT.create(AdminIdentityMessages.class);

    /*
     * @see com.landetia.platform.webui.admin.ui.
     * common.client.listpanel.datagrid.AdminColumnFactory#getGridColumnList()
     */
    @Override
    protected List<ColumnFactory.GridColumn> getGridColumnList() {
        // The order of additions sets the on-screen column order: username first, then state;
        // headers come from the localized message bundle.
        List<ColumnFactory.GridColumn> columnList = new ArrayList<ColumnFactory.GridColumn>();
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.username(), ColumnFactory.Type.STRING, "10em"));
        columnList.add(new ColumnFactory.GridColumn(MESSAGES.state(), ColumnFactory.Type.STRING, "10em"));
        return columnList;
    }

    /*
     * @see com.landetia.platform.webui.admin.ui.
     * common.client.listpanel.datagrid.AdminColumnFactory#createEditDeleteActionColumn()
     */
    @Override
    protected Column<IdentityRowData, IdentityRowData> createEditDeleteActionColumn() {
        // Add column for action icons ( Edit/Delete )
        Column<IdentityRowData, IdentityRowData> actionsColumn = new Column<IdentityRowData, IdentityRowData>(
                new IdentityEditDeleteActionCell(getActionNameColumnIndex(),
                        (IdentityListPanelController) listPanelController)) {
            // Returns the row object itself rather than one field, so the cell sees the full row,
            // including its current-user flag, when rendering and handling clicks.
            @Override
            public IdentityRowData getValue(IdentityRowData object) {
                return object;
            }
        };
        // The column holds icons, not a comparable value, so sorting is turned off.
        actionsColumn.setSortable(false);
        return actionsColumn;
    }
}
