/*
 * Asks the admin to confirm logging out one user session and, on confirmation, hands the row to
 * the data service for deletion.
 */
package com.landetia.platform.webui.admin.ui.system.client.loggedinusers;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemCss;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemResources;
import com.landetia.wx.dialog.client.WxMessageDialog;

/**
 *
 * <h1>LogoutUserDialog</h1>
 * <p>Description: Class to handle logout user dialog in logged in user panel</p>
 * <p>Filename: LogoutUserDialog.java</p>
 */
public class LogoutUserDialog extends WxMessageDialog {

	protected final static AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);
	protected final static AdminSystemCss CSS = AdminSystemResources.INSTANCE.css();

	protected LoggedInUserDataService dataService;
	protected LoggedInUserRowData rowData;

	public LogoutUserDialog(LoggedInUserDataService dataService, LoggedInUserRowData rowData, String rowName) {
		super(MESSAGES.logOutUser(), MESSAGES.areYouSureYouWantToLogOutUser(rowName));
		this.dataService = dataService;
		this.rowData = rowData;
	}

	@Override
	public boolean onButtonOneClicked() {
		// Button one is the confirming choice: it passes the stored row to the data service's
		// secureDeleteData.
		dataService.secureDeleteData(rowData);
		return true;
	}

	@Override
	public boolean onButtonTwoClicked() {
		// Button two only returns true, so cancelling sends nothing to the server.
		return true;
	}
}
