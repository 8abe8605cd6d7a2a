/*
 * Builds the columns of an admin list grid on top of ColumnFactory. createTableColumns lets the
 * subclass add its data columns, appends an actions column when the list panel controller allows
 * editing, applies the default sort and returns the comparator of the default sort column. The
 * action columns pass each whole row to an edit or edit/delete cell that reports clicks back to
 * the controller, so setListPanelController must be called before createTableColumns.
 */
package com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.view.client.SelectionModel;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonMessages;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.EditActionCell;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.EditDeleteActionCell;
import com.landetia.wx.table.client.ColumnFactory;
import com.landetia.wx.table.client.data.RowData;

import java.util.Comparator;

/**
 * Abstract base class for common datagrid column factory features used by all listpanel columns.
 *
 * @param <T> type of the object wrapped by the row data
 * @param <R> {@link RowData} related to the subclasses
 */
public abstract class AdminColumnFactory<T, R extends RowData<T>>
    extends ColumnFactory<T, R> {

    protected static final AdminCommonMessages MESSAGES =
        GWT.create(AdminCommonMessages.class);

    /**
     * CSS width given to the actions column unless a subclass overrides getActionColumnLength.
     */
    protected static final String ACTION_COLUMN_DEFAULT_LENGTH = "6em";

    protected ListPanelController<T, R> listPanelController;

    /**
     * Setter for List Panel Controller so that the action cells can access ListPanelController methods.
     *
     * @param listPanelController Controller of List Panel
     */
    public void setListPanelController(final ListPanelController<T, R> listPanelController) {
        this.listPanelController = listPanelController;
    }

    public String getActionColumnLength() {

        return ACTION_COLUMN_DEFAULT_LENGTH;
    }

    public Comparator<R> createTableColumns(final DataGrid<R> dataGrid,
                                            final ColumnSortEvent.ListHandler<R> columnSortHandler,
                                            final SelectionModel<R> selectionModel) {

        // The returned value is used below as the index of the actions column, so it must equal
        // the number of columns added here; three data columns give 3, the index the fourth column
        // takes.
        final int col = addColumns(dataGrid, columnSortHandler, selectionModel);

        Column<R, R> actionsColumn = getActionsColumn();

        if (actionsColumn != null) {

            dataGrid.addColumn(actionsColumn, MESSAGES.actions());
            dataGrid.setColumnWidth(col, getActionColumnLength());
        }

        setDefaultSort(dataGrid);

        // The comparator is taken from the sort handler for the grid column at
        // getDefaultSortColumnIndex, counted in the grid's own column order.
        return columnSortHandler.getComparator(dataGrid.getColumn(getDefaultSortColumnIndex()));
    }

    protected Column<R, R> getActionsColumn() {

        // The controller is read with no null check, so a factory whose controller was never set
        // fails here; without edit rights the grid gets no actions column.
        if (listPanelController.isAllowEdit()) {

            return createEditDeleteActionColumn();

        }
        else {

            return null;
        }
    }

    protected Column<R, R> createEditDeleteActionColumn() {

        Column<R, R> actionsColumn = new Column<R, R>(new EditDeleteActionCell<T, R>(getActionNameColumnIndex(),
                                                                                         listPanelController)) {

            @Override
            public R getValue(final R object) {

                // Each row is passed whole as the cell value so the cell can read the row's name
                // and hand the row to the controller.
                return object;
            }
        };

        // Marked unsortable so clicking its header does not reorder rows.
        actionsColumn.setSortable(false);

        return actionsColumn;
    }

    protected Column<R, R> createEditActionColumn() {

        Column<R, R> actionsColumn = new Column<R, R>(new EditActionCell<T, R>(getActionNameColumnIndex(),
                                                                                   listPanelController)) {

            @Override
            public R getValue(final R object) {

                return object;
            }
        };

        actionsColumn.setSortable(false);

        return actionsColumn;
    }
}
