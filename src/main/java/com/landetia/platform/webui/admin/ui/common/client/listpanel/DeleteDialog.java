package com.landetia.platform.webui.admin.ui.common.client.listpanel;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonCss;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonMessages;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonResources;
import com.landetia.wx.dialog.client.WxMessageDialog;
import com.landetia.wx.table.client.data.RowData;

/**
 * Delete Dialog component
 *
 * @param <T> Domain object class
 */
public class DeleteDialog<T, R extends RowData<T>> extends WxMessageDialog {

	protected static final AdminCommonCss CSS = AdminCommonResources.INSTANCE.css();

    protected static final AdminCommonMessages MESSAGES = GWT.create(AdminCommonMessages.class);

	private DataService<T, R> dataService;
    private R rowData;

	/**
     * Delete Dialog component
	 * @param dataService data service used for deleting the row
	 * @param rowData the grids row data related to the confirm dialog
     * @param rowName the name of the row to be deleted
	 * @param title of the dialog
     */
    public DeleteDialog(DataService<T, R> dataService, R rowData, String rowName, String title) {
	    super(title, MESSAGES.areYouSureYouWantToRemove(rowName));
	    this.dataService = dataService;
        this.rowData = rowData;
    }

     /**
      * The delete runs asynchronously after a token check, so the dialog closes before the row is
      * removed.
      */
     public boolean onButtonOneClicked() {
         dataService.secureDeleteData(rowData);
         return true;
     }

     public boolean onButtonTwoClicked() {
         return true;
     }
 }
