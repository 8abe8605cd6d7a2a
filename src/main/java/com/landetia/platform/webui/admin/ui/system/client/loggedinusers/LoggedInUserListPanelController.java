/*
 * Configures the logged-in users panel for its tab: a read-only list with no new-item or edit
 * actions, where a logout confirmation takes the place of the delete action. The constructor works
 * out the logout right from the admin's permissions and creates the LoggedInUserDataService kept
 * in the inherited dataService field. getColumnFactory passes that right on, so the action column
 * appears only for permitted admins. Clicking logout on a row opens a LogoutUserDialog bound to
 * that data service and that row.
 */
package com.landetia.platform.webui.admin.ui.system.client.loggedinusers;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 *
 * <h1>LoggedInUserListPanelController</h1>
 * <p>Description: Class to handle logged-in user panel data and ui</p>
 * <p>Filename: LoggedInUserListPanelController.java</p>
 */
public class LoggedInUserListPanelController extends
		ListPanelController<UserSession, LoggedInUserRowData> {

	protected static final AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);

	protected boolean allowLogout;

	// --------------------------------------------------------
	// Constructors
	// --------------------------------------------------------

	public LoggedInUserListPanelController(final TabController tabController,
			TabSelection tabSelection, SessionUserData sessionUserData) {
		super(tabController, tabSelection);
		// Rows cannot be edited, which matches getEditDialogController returning null.
		allowEdit = false;
		// Computed once here; loading checks root permissions in LoggedInUserDataService, while
		// logout needs only hasAnyAdminPermission.
		allowLogout = PermissionUtils.hasAnyAdminPermission(sessionUserData, GenericPermission.LOGGED_IN_USER);

		dataService = new LoggedInUserDataService(sessionUserData);
	}

	@Override
	public String getHeaderText() {
		return MESSAGES.loggedInUsers();
	}

	@Override
	public String getNewButtonText() {
		return null;
	}

	@Override
	public String getHelpUrl() {
		return "http://www.company.example/";
	}

	@Override
	public AdminColumnFactory<UserSession, LoggedInUserRowData> getColumnFactory() {
		return new LoggedInUserColumnFactory(allowLogout);
	}

	@Override
	public LoggedInUserDataService getDataService() {
		return null;
	}

	@Override
	public EditDialogController<UserSession, LoggedInUserRowData> getEditDialogController() {
		return null;
	}

	@Override
	public String getDeleteDialogTitle() {
		return "";
	}

	@Override
	public void onDeleteClicked(LoggedInUserRowData rowData, String rowName) {
		// The cast relies on the constructor having stored a LoggedInUserDataService in
		// dataService; the dialog, not this method, starts the delete.
		LogoutUserDialog logoutDialog = new LogoutUserDialog((LoggedInUserDataService) dataService, rowData, rowName);
		logoutDialog.show();
	}
}
