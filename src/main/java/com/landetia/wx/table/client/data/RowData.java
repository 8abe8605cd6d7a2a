package com.landetia.wx.table.client.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a table: the object shown and the values of its columns, in column order.
 *
 * @param <T> type of the object shown in the row
 */
public abstract class RowData<T> {

    /**
     * Stays null after the no-argument constructor until the subclass sets it.
     */
    protected T subject;

    /**
     * The column values; index i holds the value of column i.
     */
    protected List<Object> columnObjectList = new ArrayList<Object>();

    /**
     * For rows that set the subject and fill the column values themselves.
     */
    protected RowData() {
    }

    /**
     * Keeps the subject and fills the column values from it.
     */
    protected RowData(final T subject) {
        this.subject = subject;
        // Runs inside the constructor, before the subclass's own field initializers, so the
        // subclass must not rely on its fields here.
        setColumnObjectList(subject);
    }

    /**
     * Adds the column values of the subject to {@link #columnObjectList}, in column order.
     */
    protected abstract void setColumnObjectList(T subject);

    public T getSubject() {
        return subject;
    }

    /**
     * @return the value of the column, or null when the row has no value at that index
     */
    public Object getColumnObject(final int index) {
        // An index out of range gives null instead of throwing, so a null does not tell a missing
        // column from a null value.
        return index >= 0 && index < columnObjectList.size() ? columnObjectList.get(index) : null;
    }

    /**
     * Replaces the value of the column.
     */
    public void setColumnObject(final int index, final Object value) {
        columnObjectList.set(index, value);
    }

    /**
     * Takes the new value of an editable check box column.
     */
    public void updateEditableBoolean(final int col, final Boolean value) {
        // Same rule as setColumnObject: col must be an existing index.
        columnObjectList.set(col, value);
    }

    public List<Object> getColumnObjectList() {
        // The live list; changes to it are changes to the row.
        return columnObjectList;
    }
}
