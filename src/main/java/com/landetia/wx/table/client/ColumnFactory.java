package com.landetia.wx.table.client;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.cell.client.DateCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.NumberCell;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.view.client.SelectionModel;
import com.landetia.wx.table.client.cell.RadioButtonCell;
import com.landetia.wx.table.client.data.DateTime;
import com.landetia.wx.table.client.data.RowData;
import com.landetia.wx.table.client.data.Selectable;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Makes the columns of a table from the column list of {@link #getGridColumnList()}; column i shows
 * value i of each row's column values.
 *
 * @param <T> type of the objects shown
 * @param <R> row type
 */
public abstract class ColumnFactory<T, R extends RowData<T>> {

    /**
     * How a column shows and sorts its values.
     */
    public enum Type {
        /** Text, sorted ignoring case. */
        STRING,
        /** Whole number. */
        INTEGER,
        /** A {@link Date}, shown as a date. */
        DATE,
        /** A {@link DateTime}, shown with date and time. */
        DATETIME,
        /** A check box that shows and changes the row's selection in the selection model. */
        SELECTION,
        /** A check box that shows and changes the row's own Boolean value (and its selected flag). */
        EDITABLE_BOOLEAN_SELECTION,
        /** A radio button that shows and changes the row's selection in the selection model. */
        RADIOBUTTON
    }

    /**
     * Header, type and width of one column.
     */
    public static class GridColumn {

        private final String header;
        private final Type type;
        private final String width;

        public GridColumn(final String header, final Type type, final String width) {
            this.header = header;
            this.type = type;
            this.width = width;
        }

        public String getHeader() {
            return header;
        }

        public Type getType() {
            return type;
        }

        public String getWidth() {
            return width;
        }
    }

    private static final DateTimeFormat DATE_FORMAT = DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_MEDIUM);

    private static final DateTimeFormat DATE_TIME_FORMAT = DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_MEDIUM);

    /**
     * @return the columns in display order
     */
    protected abstract List<GridColumn> getGridColumnList();

    /**
     * Adds the columns and sorts by the default sort column.
     *
     * @return the comparator of the default sort column
     */
    public Comparator<R> createTableColumns(final DataGrid<R> dataGrid,
                                            final ColumnSortEvent.ListHandler<R> columnSortHandler,
                                            final SelectionModel<R> selectionModel) {
        addColumns(dataGrid, columnSortHandler, selectionModel);
        setDefaultSort(dataGrid);
        // This is the comparator registered in addColumns for the same index that setDefaultSort
        // just chose.
        return columnSortHandler.getComparator(dataGrid.getColumn(getDefaultSortColumnIndex()));
    }

    /**
     * Adds a column for each entry of {@link #getGridColumnList()}.
     *
     * @return the number of columns added
     */
    protected int addColumns(final DataGrid<R> dataGrid,
                             final ColumnSortEvent.ListHandler<R> columnSortHandler,
                             final SelectionModel<R> selectionModel) {
        List<GridColumn> gridColumns = getGridColumnList();
        // Index i ties together the column, its comparator and getColumnObject(i), so reordering
        // the list changes which value each row must give.
        for (int i = 0; i < gridColumns.size(); i++) {
            GridColumn gridColumn = gridColumns.get(i);
            Column<R, ?> column = createColumn(i, gridColumn.getType(), selectionModel);
            dataGrid.addColumn(column, gridColumn.getHeader());
            if (gridColumn.getWidth() != null) {
                dataGrid.setColumnWidth(column, gridColumn.getWidth());
            }
            // createColumn marks every column sortable, so every column gets a comparator.
            if (column.isSortable()) {
                columnSortHandler.setComparator(column, createComparator(i, gridColumn.getType(), selectionModel));
            }
        }
        return gridColumns.size();
    }

    /**
     * Sorts ascending by the default sort column.
     */
    protected void setDefaultSort(final DataGrid<R> dataGrid) {
        ColumnSortList sortList = dataGrid.getColumnSortList();
        // Cleared first so only the default column sorts; push makes it the primary sort,
        // ascending.
        sortList.clear();
        sortList.push(new ColumnSortList.ColumnSortInfo(dataGrid.getColumn(getDefaultSortColumnIndex()), true));
    }

    /**
     * @return the index of the column sorted by default: the first text column
     */
    protected int getDefaultSortColumnIndex() {
        return getActionNameColumnIndex();
    }

    /**
     * @return the index of the column whose value names a row in the action cells: the first text
     *         column, or 0 when there is none
     */
    protected int getActionNameColumnIndex() {
        List<GridColumn> gridColumns = getGridColumnList();
        // With no STRING column the default falls back to column 0, whatever its type.
        for (int i = 0; i < gridColumns.size(); i++) {
            if (gridColumns.get(i).getType() == Type.STRING) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Orders rows whose sort column values are equal; by default they stay as they are.
     */
    protected int secondarySort(final R r1, final R r2) {
        return 0;
    }

    /**
     * Compares ignoring case; null comes before any text.
     */
    protected static int compareStrings(final String s1, final String s2) {
        if (s1 == null || s2 == null) {
            // Null comes first: (null, "a") gives -1, ("a", null) gives 1, and two nulls give 0.
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        int result = s1.compareToIgnoreCase(s2);
        // A tie ignoring case is broken case-sensitively, so "a" and "A" never compare equal and
        // the order stays stable.
        return result != 0 ? result : s1.compareTo(s2);
    }

    private Column<R, ?> createColumn(final int index, final Type type, final SelectionModel<R> selectionModel) {
        Column<R, ?> column;
        switch (type) {
            case INTEGER:
                // Throws ClassCastException if the row gives a non-Number at this index.
                column = new Column<R, Number>(new NumberCell()) {
                    @Override
                    public Number getValue(final R rowData) {
                        return (Number) rowData.getColumnObject(index);
                    }
                };
                break;
            case DATE:
                column = new Column<R, Date>(new DateCell(DATE_FORMAT)) {
                    @Override
                    public Date getValue(final R rowData) {
                        return (Date) rowData.getColumnObject(index);
                    }
                };
                break;
            case DATETIME:
                column = new Column<R, Date>(new DateCell(DATE_TIME_FORMAT)) {
                    @Override
                    public Date getValue(final R rowData) {
                        DateTime dateTime = (DateTime) rowData.getColumnObject(index);
                        // A null DateTime shows an empty cell.
                        return dateTime == null ? null : dateTime.getDate();
                    }
                };
                break;
            case SELECTION:
                // The cell depends on the selection, so it redraws when the selection changes, but
                // it leaves changing the selection to the grid.
                column = new Column<R, Boolean>(new CheckboxCell(true, false)) {
                    @Override
                    public Boolean getValue(final R rowData) {
                        // With no selection model the box is always unchecked.
                        return selectionModel != null && selectionModel.isSelected(rowData);
                    }
                };
                break;
            case RADIOBUTTON:
                column = new Column<R, Boolean>(new RadioButtonCell()) {
                    @Override
                    public Boolean getValue(final R rowData) {
                        return selectionModel != null && selectionModel.isSelected(rowData);
                    }
                };
                break;
            case EDITABLE_BOOLEAN_SELECTION:
                Column<R, Boolean> booleanColumn = new Column<R, Boolean>(new CheckboxCell(true, false)) {
                    @Override
                    public Boolean getValue(final R rowData) {
                        // A Selectable row's own flag wins over its column value.
                        if (rowData instanceof Selectable) {
                            return ((Selectable) rowData).isSelected();
                        }
                        return Boolean.TRUE.equals(rowData.getColumnObject(index));
                    }
                };
                booleanColumn.setFieldUpdater(new FieldUpdater<R, Boolean>() {
                    @Override
                    public void update(final int rowIndex, final R rowData, final Boolean value) {
                        // The row decides how to store the new value for this index.
                        rowData.updateEditableBoolean(index, value);
                    }
                });
                column = booleanColumn;
                break;
            default:
                column = new Column<R, String>(new TextCell()) {
                    @Override
                    public String getValue(final R rowData) {
                        Object value = rowData.getColumnObject(index);
                        // Null shows as empty text rather than "null".
                        return value == null ? "" : String.valueOf(value);
                    }
                };
                break;
        }
        // Every type is sortable, including the selection columns, which sort selected rows first.
        column.setSortable(true);
        return column;
    }

    private Comparator<R> createComparator(final int index, final Type type, final SelectionModel<R> selectionModel) {
        return new Comparator<R>() {
            @Override
            public int compare(final R r1, final R r2) {
                int result = compareValues(type, r1, r2, index, selectionModel);
                // secondarySort only breaks ties. The ListHandler negates the whole result for a
                // descending sort, so the tie order is reversed too.
                return result != 0 ? result : secondarySort(r1, r2);
            }
        };
    }

    private int compareValues(final Type type, final R r1, final R r2, final int index,
                              final SelectionModel<R> selectionModel) {
        Object o1 = r1.getColumnObject(index);
        Object o2 = r2.getColumnObject(index);
        // Arguments are swapped so that true comes before false when ascending.
        if (type == Type.SELECTION || type == Type.RADIOBUTTON) {
            // selected rows first
            boolean selected1 = selectionModel != null && selectionModel.isSelected(r1);
            boolean selected2 = selectionModel != null && selectionModel.isSelected(r2);
            return Boolean.compare(selected2, selected1);
        }
        if (type == Type.EDITABLE_BOOLEAN_SELECTION) {
            // Same precedence as the shown value. A null or non-Boolean value counts as false.
            o1 = r1 instanceof Selectable ? ((Selectable) r1).isSelected() : o1;
            o2 = r2 instanceof Selectable ? ((Selectable) r2).isSelected() : o2;
            return Boolean.compare(Boolean.TRUE.equals(o2), Boolean.TRUE.equals(o1));
        }
        // Null comes before any value, as in compareStrings.
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        // Values that are not Comparable are compared by their String.valueOf text, ignoring case.
        if (type == Type.STRING || !(o1 instanceof Comparable)) {
            return compareStrings(String.valueOf(o1), String.valueOf(o2));
        }
        @SuppressWarnings("unchecked")
        Comparable<Object> c1 = (Comparable<Object>) o1;
        // Both values of a column must be of one Comparable type; mixed types such as Integer and
        // Long throw ClassCastException.
        return c1.compareTo(o2);
    }
}
