/*
 * Table cell that shows an edit and a delete item side by side for each row and routes a click to
 * the matching controller action. Both items get element ids built from the row name in render,
 * and onBrowserEvent tells them apart by comparing the clicked element's id with the same two ids,
 * so render and the id methods must stay in step.
 */
package com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.wx.table.client.cell.ActionCell;
import com.landetia.wx.table.client.data.RowData;

public class EditDeleteActionCell<T, R extends RowData<T>>
    extends AdminActionCell<T, R> {

    public EditDeleteActionCell(final int idColumnIndex,
                                final ListPanelController<T, R> listPanelController) {

        super(idColumnIndex, listPanelController);
    }

    @Override
    public void render(final Cell.Context context, final R rowData, final SafeHtmlBuilder sb) {

        //Nothing to render without row data
        if (rowData == null) {
            return;
        }

        sb.append(ActionCell.Templates.INSTANCE.dualActionCell(CSS.actionCell(),
                                                               CSS.actionCellItem(),
                                                               getEditDebugId(rowData),
                                                               MESSAGES.edit(),
                                                               getDeleteDebugId(rowData),
                                                               MESSAGES.delete()));
    }

    @Override
    public void onBrowserEvent(final Cell.Context context,
                               final Element parent,
                               final R rowData,
                               final NativeEvent event,
                               final ValueUpdater<R> valueUpdater) {

        super.onBrowserEvent(context, parent, rowData, event, valueUpdater);

        if ("click".equals(event.getType())) {

            // The target is the innermost element clicked; only an element whose id equals one of
            // the two item ids triggers an action, so a click on any other element in the cell
            // does nothing.
            EventTarget eventTarget = event.getEventTarget();

            if (getEditDebugId(rowData).equals(Element.as(eventTarget).getId())) {

                listPanelController.onEditClicked(rowData);
            }
            else if (getDeleteDebugId(rowData).equals(Element.as(eventTarget).getId())) {

                listPanelController.onDeleteClicked(rowData, getRowName(rowData));
            }
        }
    }

    protected String getEditDebugId(final R rowData) {

        // Two rows whose names differ only in white space, such as "a b" and "a-b", get the same
        // ids.
        return getRowName(rowData).replaceAll("\\s", "-") + "-edit";
    }

    protected String getDeleteDebugId(final R rowData) {

        // "New  Site" with two spaces gives "New--Site-delete".
        return getRowName(rowData).replaceAll("\\s", "-") + "-delete";
    }
}
