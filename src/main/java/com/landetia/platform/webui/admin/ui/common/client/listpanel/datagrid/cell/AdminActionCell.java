package com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonCss;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonMessages;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonResources;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.wx.table.client.cell.ActionCell;
import com.landetia.wx.table.client.data.RowData;

/**
 * Base for the admin action cells; it shares the messages, the CSS and the controller that
 * receives clicks.
 */
public abstract class AdminActionCell<T, R extends RowData<T>>
    extends ActionCell<T, R> {

    protected static final AdminCommonMessages MESSAGES =
        GWT.create(AdminCommonMessages.class);

    protected static final AdminCommonCss CSS =
        AdminCommonResources.INSTANCE.css();

    protected ListPanelController<T, R> listPanelController;

    /**
     * idColumnIndex is passed to ActionCell, and getRowName uses it to name the row in debug ids
     * and delete prompts.
     */
    public AdminActionCell(final int idColumnIndex,
                           final ListPanelController<T, R> listPanelController) {

        super(idColumnIndex);

        this.listPanelController = listPanelController;
    }

    /**
     * Element id of the edit item of the row: its name with hyphens for white space, then "-edit".
     */
    protected String getEditDebugId(final R rowData) {

        return getRowName(rowData).replaceAll("\\s", "-") + "-edit";
    }

    /**
     * Element id of the delete item of the row: its name with hyphens for white space, then
     * "-delete".
     */
    protected String getDeleteDebugId(final R rowData) {

        return getRowName(rowData).replaceAll("\\s", "-") + "-delete";
    }
}
