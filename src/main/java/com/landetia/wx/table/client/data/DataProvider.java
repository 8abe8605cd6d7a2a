package com.landetia.wx.table.client.data;

import com.google.gwt.user.cellview.client.AbstractCellTable;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.view.client.ListDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all rows of a table and gives the table those its filter accepts, in the current sort order.
 *
 * @param <T> type of the objects shown
 * @param <R> row type
 */
public class DataProvider<T, R extends RowData<T>> extends ListDataProvider<R> {

    /**
     * Every row, also hidden ones; getList() holds only the shown subset and is rebuilt by
     * refresh().
     */
    private final List<R> allData = new ArrayList<R>();
    private DataFilter<R> filter;
    private AbstractCellTable<R> table;
    private Runnable dataListener;

    /**
     * Set by the grid, so that sorting can be applied again after the rows change.
     */
    public void setTable(final AbstractCellTable<R> table) {
        this.table = table;
    }

    /**
     * Called each time the rows are replaced.
     */
    public void setDataListener(final Runnable dataListener) {
        this.dataListener = dataListener;
    }

    public DataFilter<R> getFilter() {
        return filter;
    }

    public void setFilter(final DataFilter<R> filter) {
        this.filter = filter;
        if (filter != null) {
            // Lets fireChange() on the filter filter this provider's rows again.
            filter.setChangeListener(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
        // Refreshes also for a null filter, which shows every row.
        refresh();
    }

    /**
     * Replaces all rows; null means no rows.
     */
    public void setListData(final List<R> data) {
        // The rows are copied into allData, so later changes to the caller's list do not change
        // the table.
        allData.clear();
        if (data != null) {
            allData.addAll(data);
        }
        // Runs before refresh(), so the listener sees the new allData while the shown list still
        // holds the old rows.
        if (dataListener != null) {
            dataListener.run();
        }
        refresh();
    }

    /**
     * @return all rows, also those the filter hides
     */
    public List<R> getAllData() {
        return allData;
    }

    public void addData(final R rowData) {
        allData.add(rowData);
        refresh();
    }

    public void removeData(final R rowData) {
        // Removes only the first row equal to the argument.
        allData.remove(rowData);
        refresh();
    }

    /**
     * Sorts the shown rows again by the table's current sort column.
     */
    public void updateSort() {
        // Does nothing before setTable or while no column is sorted; the table's sort handler
        // reorders getList().
        if (table != null && table.getColumnSortList().size() > 0) {
            ColumnSortEvent.fire(table, table.getColumnSortList());
        }
    }

    /**
     * Filters all rows again into the shown list and sorts it.
     */
    public void refresh() {
        List<R> shown = getList();
        // Cleared and filled in place, so ListDataProvider passes the new rows on to its displays.
        shown.clear();
        for (R rowData : allData) {
            if (filter == null || filter.accept(rowData)) {
                shown.add(rowData);
            }
        }
        // Sorted after filtering, so only the shown rows are reordered.
        updateSort();
    }
}
