/*
 * Table cell that shows one delete item per row and reports every click inside it to the list
 * panel controller as a delete request for that row, passing the row and its name.
 */
package com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.wx.table.client.cell.ActionCell;
import com.landetia.wx.table.client.data.RowData;

public class DeleteActionCell<T, R extends RowData<T>>
    extends AdminActionCell<T, R> {

    public DeleteActionCell(final int idColumnIndex,
                            final ListPanelController<T, R> listPanelController) {

        super(idColumnIndex, listPanelController);
    }

    @Override
    public void render(final Cell.Context context,
                       final R value,
                       final SafeHtmlBuilder sb) {

        // Renders the localized delete label inside the single-action template, using the admin
        // CSS classes and the row's delete id.
        sb.append(ActionCell.Templates.INSTANCE.oneActionCell(CSS.actionCell(),
                                                              CSS.actionCellItem(),
                                                              getDebugId(value),
                                                              MESSAGES.delete()));
    }

    @Override
    public void onBrowserEvent(final Cell.Context context,
                               final Element parent,
                               final R rowData,
                               final NativeEvent event,
                               final ValueUpdater<R> valueUpdater) {

        // The base ActionCell handles the event first; the delete request then follows for any
        // click, whatever part of the cell was hit.
        super.onBrowserEvent(context, parent, rowData, event, valueUpdater);

        if ("click".equals(event.getType())) {

            listPanelController.onDeleteClicked(rowData, getRowName(rowData));
        }
    }

    protected String getDebugId(final R rowData) {

        // Each white-space character becomes one hyphen, so a row named "Main  Office" gets the id
        // "Main--Office-delete".
        return getRowName(rowData).replaceAll("\\s", "-") + "-delete";
    }
}
