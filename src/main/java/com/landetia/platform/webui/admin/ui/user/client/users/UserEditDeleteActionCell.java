/*
 * Renders the edit and delete links for one user row and turns clicks on them into list panel
 * controller calls. render writes the two-link template only for rows that are not the session
 * user, so that user gets no links. onBrowserEvent compares the clicked element's id with the ids
 * render wrote. Those ids are built from the row name with each whitespace character replaced by a
 * dash, plus an -edit or -delete suffix.
 */
package com.landetia.platform.webui.admin.ui.user.client.users;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.AdminActionCell;
import com.landetia.wx.table.client.cell.ActionCell;

/**
 * User specific cell that defines user edit and remove actions.
 */
public class UserEditDeleteActionCell extends AdminActionCell<User, UserRowData> {

    /**
     * Constructs this cell.
     *
     * @param idColumnIndex
     *            The id column index
     * @param listPanelController
     *            List panel controller for callbacks
     */
    public UserEditDeleteActionCell(int idColumnIndex, UserListPanelController listPanelController) {
        super(idColumnIndex, listPanelController);
    }

    @Override
    public void render(Cell.Context context, UserRowData rowData, SafeHtmlBuilder sb) {
        // A null row renders nothing, leaving the cell empty.
        if (rowData == null) {
            return;
        }
        if (!rowData.isCurrentUser()) {
            // The template gets the element ids for both links, so the click handler can tell
            // which link was pressed.
            sb.append(ActionCell.Templates.INSTANCE.dualActionCell(CSS.actionCell(), CSS.actionCellItem(),
                    getEditDebugId(rowData), MESSAGES.edit(), getDeleteDebugId(rowData), MESSAGES.delete()));
        }
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element parent, UserRowData rowData, NativeEvent event,
            ValueUpdater<UserRowData> valueUpdater) {
        // The base handler runs first; the edit and delete dispatch below then runs for every
        // click event.
        super.onBrowserEvent(context, parent, rowData, event, valueUpdater);
        if ("click".equals(event.getType())) {
            EventTarget eventTarget = event.getEventTarget();
            // The click target is read as a DOM element and matched by id, so only clicks on the
            // link elements themselves are dispatched.
            if (getEditDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                listPanelController.onEditClicked(rowData);
            }
            else if (getDeleteDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                // The controller receives the row name along with the row.
                listPanelController.onDeleteClicked(rowData, getRowName(rowData));
            }
        }
    }

    @Override
    protected String getEditDebugId(UserRowData rowData) {
        // Each whitespace character becomes one dash, e.g. row name "John Smith" gives
        // "John-Smith-edit" and "a  b" gives "a--b-edit".
        return getRowName(rowData).replaceAll("\\s", "-") + "-edit";
    }

    @Override
    protected String getDeleteDebugId(UserRowData rowData) {
        // Built the same way as the edit id, so the two differ only in their suffix.
        return getRowName(rowData).replaceAll("\\s", "-") + "-delete";
    }
}
