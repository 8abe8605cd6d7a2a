/*
 * Defines the data-grid layout for the identity-user admin list: a fixed sequence of string
 * columns with header text and widths, and an action column. The action column hands each whole
 * row to an edit/delete cell that is bound to the list panel's controller.
 */
package com.landetia.platform.webui.admin.ui.identityuser.client.users;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.table.client.ColumnFactory;

import java.util.ArrayList;
import java.util.List;

public class IdentityUserColumnFactory extends AdminColumnFactory<IdentityUser, IdentityUserRowData> {

    /**
     * Admin identity messages
     */
    protected static final AdminIdentityMessages IDENTITY_MESSAGES = GWT.create(AdminIdentityMessages.class);

    /**
     * Admin user messages
     */
    private static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    /**
     * @see AdminColumnFactory#getGridColumnList()
     */
    @Override
    protected List<GridColumn> getGridColumnList() {
        // The columns are added in display order; each width is a CSS length in em units, so the
        // eight columns total 88em.
        List<GridColumn> columnList = new ArrayList<>();
        columnList.add(new GridColumn(MESSAGES.username(), ColumnFactory.Type.STRING, "12em")); //$NON-NLS-1$
        columnList.add(new GridColumn(IDENTITY_MESSAGES.state(), ColumnFactory.Type.STRING, "7em")); //$NON-NLS-1$
        columnList.add(new GridColumn(MESSAGES.email(), ColumnFactory.Type.STRING, "12em")); //$NON-NLS-1$
        columnList.add(new GridColumn(MESSAGES.firstName(), ColumnFactory.Type.STRING, "9em")); //$NON-NLS-1$
        columnList.add(new GridColumn(MESSAGES.lastName(), ColumnFactory.Type.STRING, "9em")); //$NON-NLS-1$
        columnList.add(new GridColumn(MESSAGES.organizationsAndRoles(), ColumnFactory.Type.STRING, "25em")); //$NON-NLS-1$
        columnList.add(new GridColumn(MESSAGES.timeZone(), ColumnFactory.Type.STRING, "7em")); //$NON-NLS-1$
        columnList.add(new GridColumn(MESSAGES.language(), ColumnFactory.Type.STRING, "7em")); //$NON-NLS-1$
        return columnList;
    }

    /**
     * @see com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory#createEditDeleteActionColumn()
     */
    @Override
    protected Column<IdentityUserRowData, IdentityUserRowData> createEditDeleteActionColumn() {
        // The cast requires that this factory is only used with an
        // IdentityUserListPanelController; any other controller type throws a ClassCastException
        // when this column is built.
        Column<IdentityUserRowData, IdentityUserRowData> actionsColumn =
                new Column<IdentityUserRowData, IdentityUserRowData>(
                        new IdentityUserEditDeleteActionCell(getActionNameColumnIndex(),
                                (IdentityUserListPanelController) listPanelController)) {
                    @Override
                    public IdentityUserRowData getValue(IdentityUserRowData object) {
                        // The column value is the row itself, so the action cell gets the whole
                        // row to act on rather than a single field.
                        return object;
                    }
                };
        // The column holds no comparable value, so sorting is turned off for it.
        actionsColumn.setSortable(false);
        return actionsColumn;
    }

}
