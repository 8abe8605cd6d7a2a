/*
 * Renders the edit and delete action links in a user row's grid cell and sends clicks on them to
 * the list panel controller. The two ids given to the cell template are built from the row name by
 * getEditDebugId and getDeleteDebugId. onBrowserEvent finds which link was clicked by comparing
 * the clicked element's id with those same strings, so the template arguments and the id getters
 * must stay in step.
 */
package com.landetia.platform.webui.admin.ui.identityuser.client.users;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.AdminActionCell;
import com.landetia.wx.table.client.cell.ActionCell;

public class IdentityUserEditDeleteActionCell extends AdminActionCell<IdentityUser, IdentityUserRowData> {

    public IdentityUserEditDeleteActionCell(int idColumnIndex, IdentityUserListPanelController listPanelController) {
        super(idColumnIndex, listPanelController);
    }

    @Override
    public void render(Cell.Context context, IdentityUserRowData rowData, SafeHtmlBuilder sb) {

        // A null row renders an empty cell.
        if (rowData == null) {
            return;
        }

        //impede o usuário de se deletar
        if (!rowData.isCurrentUser()) {
            sb.append(ActionCell.Templates.INSTANCE.dualActionCell(
                    CSS.actionCell(),
                    CSS.actionCellItem(),
                    getEditDebugId(rowData),
                    MESSAGES.edit(),
                    getDeleteDebugId(rowData),
                    MESSAGES.delete()));
        }
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element parent, IdentityUserRowData rowData, NativeEvent event,
            ValueUpdater<IdentityUserRowData> valueUpdater) {

        // The superclass handles the event first; the edit and delete dispatch below only adds
        // click handling on top of it.
        super.onBrowserEvent(context, parent, rowData, event, valueUpdater);

        if ("click".equals(event.getType())) {

            EventTarget eventTarget = event.getEventTarget();

            // Only an exact id match on the clicked element triggers an action, so clicks
            // elsewhere in the cell do nothing.
            if (getEditDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                listPanelController.onEditClicked(rowData);
            }
            else if (getDeleteDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                listPanelController.onDeleteClicked(rowData, getRowName(rowData));
            }
        }
    }

    protected String getEditDebugId(IdentityUserRowData rowData) {
        // Each whitespace character becomes one hyphen, so a row named "ab cd" yields "ab-cd-edit"
        // and "a  b" yields "a--b-edit".
        return getRowName(rowData).replaceAll("\\s", "-") + "-edit";
    }

    protected String getDeleteDebugId(IdentityUserRowData rowData) {
        return getRowName(rowData).replaceAll("\\s", "-") + "-delete";
    }
}
