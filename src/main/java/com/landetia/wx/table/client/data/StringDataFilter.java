package com.landetia.wx.table.client.data;

/**
 * Shows the rows that have a column value containing the search text, ignoring case. An empty
 * search text shows every row.
 *
 * @param <R> row type
 */
public class StringDataFilter<R extends RowData<?>> extends DataFilter<R> {

    private String string = "";

    public String getString() {
        return string;
    }

    public void setString(final String string) {
        // Trimmed and lower-cased once here; e.g. "  Abc " becomes "abc" and matches the value
        // "xABCy". Null clears the filter.
        this.string = string == null ? "" : string.trim().toLowerCase();
        // Fires even when the text is unchanged.
        fireChange();
    }

    @Override
    public boolean accept(final R rowData) {
        if (string.isEmpty()) {
            return true;
        }
        for (Object value : rowData.getColumnObjectList()) {
            // Boolean values are skipped, so searching "true" never matches a ticked check box.
            if (value != null && !(value instanceof Boolean) && String.valueOf(value).toLowerCase().contains(string)) {
                return true;
            }
        }
        return false;
    }
}
