package com.landetia.wx.table.client.data;

/**
 * Decides which rows a {@link DataProvider} shows.
 *
 * @param <R> row type
 */
public abstract class DataFilter<R extends RowData<?>> {

    /**
     * Holds at most one listener; a later setChangeListener replaces the earlier one.
     */
    private Runnable changeListener;

    /**
     * @return true when the row is shown
     */
    public abstract boolean accept(R rowData);

    /**
     * Set by the data provider that uses this filter, so it can filter again when the filter
     * changes.
     */
    void setChangeListener(final Runnable changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Tells the data provider that the filter changed.
     */
    protected void fireChange() {
        // A filter not yet given to a provider can change without effect.
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
