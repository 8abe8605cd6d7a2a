/*
 * Renders the edit, delete and export links of one application row and routes clicks on them. Each
 * link gets an id built from the row name, and a click is matched to a link by comparing the
 * clicked element's id with these ids. Edit and delete go to the list panel controller, while
 * export starts a download from a relative servlet URL keyed by the application code.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.UriUtils;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.AdminActionCell;
import com.landetia.wx.common.client.util.DownloaderUtil;
import com.landetia.wx.table.client.cell.ActionCell;

public class ApplicationEditDeleteExportActionCell extends AdminActionCell<Application, ApplicationRowData> {
    /**
     * The application code is appended to this relative path; for example, the code crm gives
     * DesktopFileHandler?applicationCode=crm.
     */
    final static String DESKTOP_FILE_HANDLER_SERVLET_URL = "DesktopFileHandler?applicationCode=";
    
    public ApplicationEditDeleteExportActionCell(int idColumnIndex,
            ListPanelController<Application, ApplicationRowData> listPanelController) {
        super(idColumnIndex, listPanelController);
    }

    @Override
    public void render(Cell.Context context, ApplicationRowData rowData, SafeHtmlBuilder sb) {
        // A null row renders nothing, which leaves the cell empty.
        if (rowData == null) {
            return;
        }
         
        sb.append(ActionCell.Templates.INSTANCE.tripleActionCell(CSS.actionCell(), CSS.actionCellItem(),
                getEditDebugId(rowData), MESSAGES.edit(), 
                getDeleteDebugId(rowData), MESSAGES.delete(), 
                getExportDebugId(rowData), MESSAGES.export()));
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element parent, ApplicationRowData rowData, NativeEvent event, ValueUpdater<ApplicationRowData> valueUpdater) {
        // The inherited handling runs first, and then only click events are checked against the
        // three link ids.
        super.onBrowserEvent(context, parent, rowData, event, valueUpdater);
        
        if ("click".equals(event.getType())) {
            EventTarget eventTarget = event.getEventTarget();
 
            // The clicked element's id is compared with the ids that render gave the links, using
            // the same builder methods.
            if (getEditDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                listPanelController.onEditClicked(rowData);
            } else if (getDeleteDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                listPanelController.onDeleteClicked(rowData, getRowName(rowData));
            } else if (getExportDebugId(rowData).equals(Element.as(eventTarget).getId())) {
                String url = DESKTOP_FILE_HANDLER_SERVLET_URL + rowData.getSubject().getCode();
                downloadURL(url);
            }
        }
    }

    private void downloadURL(String url) {
        DownloaderUtil.get().download(UriUtils.fromTrustedString(url));
    }
    
    protected String getEditDebugId(ApplicationRowData rowData) {
        // Whitespace in the row name becomes hyphens, so a row named "My App" gets the id
        // "My-App-edit"; the delete and export ids differ only in their suffix.
        return getRowName(rowData).replaceAll("\\s", "-") + "-edit";
    }

    protected String getDeleteDebugId(ApplicationRowData rowData) {
        return getRowName(rowData).replaceAll("\\s", "-") + "-delete";
    }
    
    protected String getExportDebugId(ApplicationRowData rowData) {
        return getRowName(rowData).replaceAll("\\s", "-") + "-export";
    }
    
}
