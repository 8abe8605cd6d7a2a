/*
 * Draws the action icons in each identity grid row and turns clicks on them into list panel
 * controller calls. render picks a two-icon edit and delete template for other users and an
 * edit-only template for the logged-in user's row, so that row never shows a delete icon. Each
 * icon's element id is the row name with whitespace turned into hyphens plus "-edit" or "-delete";
 * onBrowserEvent compares the clicked element's id with these same ids, so render and the id
 * methods must stay in step.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identities;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.AdminActionCell;
import com.landetia.wx.table.client.cell.ActionCell;

/**
 * Custom cell with Edit and Delete action icons for Identity datagrid.
 * 
 */
public class IdentityEditDeleteActionCell extends AdminActionCell<Identity, IdentityRowData> {

    /**
     * Constructor.
     * 
     * @param columnIndex
     *            column index
     * @param listPanelController
     *            list panel controller
     */
    public IdentityEditDeleteActionCell(int columnIndex, IdentityListPanelController listPanelController) {
        super(columnIndex, listPanelController);
    }

    /*
     * @see
     * com.google.gwt.cell.client.AbstractCell#render(com.google.gwt.cell.client
     * .Cell.Context, java.lang.Object,
     * com.google.gwt.safehtml.shared.SafeHtmlBuilder)
     */
    @Override
    public void render(Cell.Context context, IdentityRowData rowData, SafeHtmlBuilder sb) {

        // A null row renders an empty cell rather than failing on getEditDebugId.
        if (rowData == null) {
            return;
        }

        // Show only edit action for logged in user
        if (!rowData.isCurrentUser()) {
            // Template arguments: the cell and item CSS classes, then the edit id and label, then
            // the delete id and label; the ids become the element ids that onBrowserEvent matches.
            sb.append(ActionCell.Templates.INSTANCE.dualActionCell(CSS.actionCell(), CSS.actionCellItem(),
                    getEditDebugId(rowData), MESSAGES.edit(), getDeleteDebugId(rowData), MESSAGES.delete()));
        } else {
            sb.append(ActionCell.Templates.INSTANCE.oneActionCell(CSS.actionCell(), CSS.actionCellItem(),
                    getEditDebugId(rowData), MESSAGES.edit()));
        }
    }

    /*
     * @see
     * com.google.gwt.cell.client.AbstractCell#onBrowserEvent(com.google.gwt
     * .cell.client.Cell.Context, com.google.gwt.dom.client.Element,
     * java.lang.Object, com.google.gwt.dom.client.NativeEvent,
     * com.google.gwt.cell.client.ValueUpdater)
     */
    @Override
    public void onBrowserEvent(
            Cell.Context context,
            Element parent,
            IdentityRowData rowData,
            NativeEvent event,
            ValueUpdater<IdentityRowData> valueUpdater) {

        // The base class handles its part of the event first; the click dispatch below runs after
        // it.
        super.onBrowserEvent(context, parent, rowData, event, valueUpdater);

        if ("click".equals(event.getType())) {

            // Process action icon clicks
            EventTarget eventTarget = event.getEventTarget();
            // Compares the id of the element actually clicked; a click elsewhere in the cell
            // matches neither id and does nothing.
            if (getEditDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                listPanelController.onEditClicked(rowData);
            } else if (getDeleteDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                // Passes the row name along with the row so the controller can name the identity
                // being deleted.
                listPanelController.onDeleteClicked(rowData, getRowName(rowData));
            }
        }
    }

    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.AdminActionCell
     * #getEditDebugId(java.lang.Object)
     */
    @Override
    protected String getEditDebugId(IdentityRowData rowData) {
        // For a row named "new user" the id is "new-user-edit"; ids stay unique only while row
        // names stay distinct after this replacement, since "a b" and "a-b" would both give
        // "a-b-edit".
        return getRowName(rowData).replaceAll("\\s", "-") + "-edit";
    }

    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.AdminActionCell
     * #getDeleteDebugId(java.lang.Object)
     */
    @Override
    protected String getDeleteDebugId(IdentityRowData rowData) {
        // Built the same way as the edit id, with "-delete" in place of "-edit".
        return getRowName(rowData).replaceAll("\\s", "-") + "-delete";
    }
}
