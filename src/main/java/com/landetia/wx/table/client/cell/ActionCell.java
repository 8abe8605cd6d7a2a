package com.landetia.wx.table.client.cell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.landetia.wx.table.client.data.RowData;

/**
 * A cell of action links for its row (edit, delete, ...). Subclasses render the links with
 * {@link Templates} and act on clicks.
 *
 * @param <T> type of the objects shown
 * @param <R> row type
 */
public abstract class ActionCell<T, R extends RowData<T>> extends AbstractCell<R> {

    /**
     * Markup of one, two or three action links; each link has a CSS class and an element id.
     */
    public interface Templates extends SafeHtmlTemplates {

        /**
         * SafeHtmlTemplates escapes each String argument, so names and ids from row data go in as
         * text, not markup.
         */
        Templates INSTANCE = GWT.create(Templates.class);

        @SafeHtmlTemplates.Template("<div class=\"{0}\"><span class=\"{1}\" id=\"{2}\">{3}</span></div>")
        SafeHtml oneActionCell(String cellClass, String itemClass, String id, String text);

        /**
         * Every link shares itemClass, so only the ids set the links apart; they must differ
         * within a cell.
         */
        @SafeHtmlTemplates.Template("<div class=\"{0}\"><span class=\"{1}\" id=\"{2}\">{3}</span>"
                + "<span class=\"{1}\" id=\"{4}\">{5}</span></div>")
        SafeHtml dualActionCell(String cellClass, String itemClass, String id1, String text1, String id2,
                                String text2);

        @SafeHtmlTemplates.Template("<div class=\"{0}\"><span class=\"{1}\" id=\"{2}\">{3}</span>"
                + "<span class=\"{1}\" id=\"{4}\">{5}</span><span class=\"{1}\" id=\"{6}\">{7}</span></div>")
        SafeHtml tripleActionCell(String cellClass, String itemClass, String id1, String text1, String id2,
                                  String text2, String id3, String text3);
    }

    private final int idColumnIndex;

    /**
     * @param idColumnIndex index of the column whose value names the row
     */
    protected ActionCell(final int idColumnIndex) {
        // Only click events reach this cell's event handling.
        super("click");
        this.idColumnIndex = idColumnIndex;
    }

    /**
     * @return the value of the naming column as text, "" when it has none
     */
    protected String getRowName(final R rowData) {
        Object name = rowData.getColumnObject(idColumnIndex);
        // Null shows as empty text rather than "null".
        return name == null ? "" : String.valueOf(name);
    }
}
