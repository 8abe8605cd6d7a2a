/*
 * Table cell that shows one edit item per row and reports every click inside it to the list panel
 * controller as an edit request for that row.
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

public class EditActionCell<T, R extends RowData<T>>
    extends AdminActionCell<T, R> {

    public EditActionCell(final int idColumnIndex,
                          final ListPanelController<T, R> listPanelController) {

        super(idColumnIndex, listPanelController);
    }

    @Override
    public void render(final Cell.Context context,
                       final R value,
                       final SafeHtmlBuilder sb) {

        // Renders the localized edit label inside the single-action template, using the admin CSS
        // classes and the row's edit id.
        sb.append(ActionCell.Templates.INSTANCE.oneActionCell(CSS.actionCell(),
                                                              CSS.actionCellItem(),
                                                              getDebugId(value),
                                                              MESSAGES.edit()));
    }

    @Override
    public void onBrowserEvent(final Cell.Context context,
                               final Element parent,
                               final R rowData,
                               final NativeEvent event,
                               final ValueUpdater<R> valueUpdater) {

        // The base ActionCell handles the event first; any click in the cell then opens the row
        // for editing through the controller, with no check of the click target.
        super.onBrowserEvent(context, parent, rowData, event, valueUpdater);

        if ("click".equals(event.getType())) {

            listPanelController.onEditClicked(rowData);
        }
    }

    protected String getDebugId(final R rowData) {

        // A row named "Sales Team" gets the id "Sales-Team-edit"; each white-space character
        // becomes one hyphen.
        return getRowName(rowData).replaceAll("\\s", "-") + "-edit";
    }
}
