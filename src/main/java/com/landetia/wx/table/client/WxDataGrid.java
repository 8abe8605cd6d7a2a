package com.landetia.wx.table.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.view.client.SelectionModel;
import com.landetia.wx.table.client.data.DataFilter;
import com.landetia.wx.table.client.data.DataProvider;
import com.landetia.wx.table.client.data.RowData;

/**
 * Builds a data grid whose columns come from a {@link ColumnFactory} and whose rows come from a
 * {@link DataProvider}, filtered and sortable by column.
 *
 * @param <T> type of the objects shown
 * @param <R> row type
 */
public class WxDataGrid<T, R extends RowData<T>> {

    /**
     * All rows are shown on one page; the grid scrolls.
     */
    private static final int PAGE_SIZE = 100000;

    /**
     * Room kept below the last row for a horizontal scroll bar, in pixels.
     */
    private static final int HORIZONTAL_SCROLLBAR_SPACE = 17;

    private final DataProvider<T, R> dataProvider = new DataProvider<T, R>();
    private final Label noDataLabel = new Label();
    private boolean addHorizontalScrollbarSpace;
    private String noDataText = "";
    private boolean loading;

    public WxDataGrid() {
        // Whenever the provider runs this listener, the loading state ends and the loading text is
        // cleared.
        dataProvider.setDataListener(new Runnable() {
            @Override
            public void run() {
                isLoading(false);
            }
        });
    }

    /**
     * Builds the grid without a selection model.
     */
    public com.google.gwt.user.cellview.client.DataGrid<R> getGrid(final ColumnFactory<T, R> columnFactory) {
        return getGrid(columnFactory, null);
    }

    /**
     * Builds the grid; the selection model may be null.
     */
    public com.google.gwt.user.cellview.client.DataGrid<R> getGrid(final ColumnFactory<T, R> columnFactory,
                                                                   final SelectionModel<R> selectionModel) {
        com.google.gwt.user.cellview.client.DataGrid.Resources resources = getDataGridResources();
        // This package's DataGrid, not GWT's, so getTableBodyElement can be called below.
        DataGrid<R> dataGrid = resources == null ? new DataGrid<R>(PAGE_SIZE) : new DataGrid<R>(PAGE_SIZE, resources);
        if (selectionModel != null) {
            dataGrid.setSelectionModel(selectionModel);
        }
        dataGrid.setEmptyTableWidget(noDataLabel);

        // The handler sorts the provider's own list in place, so a sort reorders the very rows the
        // grid shows.
        ColumnSortEvent.ListHandler<R> sortHandler = new ColumnSortEvent.ListHandler<R>(dataProvider.getList());
        dataGrid.addColumnSortHandler(sortHandler);
        // Columns are added after the handler is attached, so their comparators land on the
        // handler this grid uses.
        columnFactory.createTableColumns(dataGrid, sortHandler, selectionModel);

        // Read only here; changing it after the grid is built has no effect.
        if (addHorizontalScrollbarSpace) {
            // The margin goes on the table element around the body, leaving 17 px below the last
            // row.
            dataGrid.getTableBodyElement().getParentElement().getStyle()
                    .setMarginBottom(HORIZONTAL_SCROLLBAR_SPACE, Style.Unit.PX);
        }
        // The grid becomes a display only after its columns and sorting exist.
        dataProvider.setTable(dataGrid);
        dataProvider.addDataDisplay(dataGrid);
        return dataGrid;
    }

    /**
     * @return the resources of the grid, or null for the default look
     */
    protected com.google.gwt.user.cellview.client.DataGrid.Resources getDataGridResources() {
        return null;
    }

    public DataProvider<T, R> getDataProvider() {
        return dataProvider;
    }

    public void setDataFilter(final DataFilter<R> dataFilter) {
        dataProvider.setFilter(dataFilter);
    }

    /**
     * Must be set before {@link #getGrid(ColumnFactory, SelectionModel)}.
     */
    public void setAddHorizontalScrollbarSpace(final boolean addHorizontalScrollbarSpace) {
        this.addHorizontalScrollbarSpace = addHorizontalScrollbarSpace;
    }

    /**
     * Sets the text shown in the empty grid while rows are loading, and marks the grid loading
     * until the next rows arrive.
     */
    public void setNoDataText(final String noDataText) {
        this.noDataText = noDataText;
        // Setting the text also starts loading; the text stays until the data listener ends
        // loading.
        isLoading(true);
    }

    /**
     * Shows the loading text in the empty grid while loading, and an empty grid otherwise.
     */
    public void isLoading(final boolean loading) {
        this.loading = loading;
        // When not loading, an empty grid shows no text.
        noDataLabel.setText(loading ? noDataText : "");
    }

    public boolean isLoading() {
        return loading;
    }
}
