/*
 * Renders the logout link in each logged-in user row and turns a click on it into a logout request
 * to LoggedInUserListPanelController. Rows flagged as the viewer's own session render nothing and
 * ignore clicks, so an admin cannot log out their own session from this table.
 */
package com.landetia.platform.webui.admin.ui.system.client.loggedinusers;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonCss;
import com.landetia.platform.webui.admin.ui.common.client.AdminCommonResources;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.cell.AdminActionCell;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.wx.table.client.cell.ActionCell;

/**
 *
 * <h1>LogoutUserActionCell</h1>
 * <p>Description: Class to handle logout action cell</p>
 * <p>Filename: LogoutUserActionCell.java</p>
 */
public class LogoutUserActionCell extends
		AdminActionCell<UserSession, LoggedInUserRowData> {

	protected final static AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);
	protected final static AdminCommonCss CSS = AdminCommonResources.INSTANCE.css();

	// --------------------------------------------------------
	// Constructors
	// --------------------------------------------------------

	public LogoutUserActionCell(int idColumnIndex,
			LoggedInUserListPanelController listPanelController) {
		super(idColumnIndex, listPanelController);
	}

	// --------------------------------------------------------
	// AdminActionCell API
	// --------------------------------------------------------

	@Override
	public void render(Cell.Context context, LoggedInUserRowData value, SafeHtmlBuilder sb) {
		// Disabled rows get an empty cell instead of the link.
		if (!value.isDisableAction()) {
			sb.append(ActionCell.Templates.INSTANCE.oneActionCell(CSS.actionCell(),
					CSS.actionCellItem(), getDebugId(value), MESSAGES.logOutUser()));
		}
	}

	@Override
	public void onBrowserEvent(Cell.Context context, Element parent, LoggedInUserRowData rowData, NativeEvent event,
			ValueUpdater<LoggedInUserRowData> valueUpdater) {
		// The base class handles the event first; the logout step then runs only for clicks.
		super.onBrowserEvent(context, parent, rowData, event, valueUpdater);

		// The flag is checked here as well as in render, so a click on a disabled row never opens
		// the dialog.
		if ("click".equals(event.getType()) && !rowData.isDisableAction()) {
			listPanelController.onDeleteClicked(rowData, getRowName(rowData));
		}
	}

	protected String getDebugId(LoggedInUserRowData rowData) {
		// Whitespace in the row name becomes hyphens and the label is appended unchanged: with the
		// default text, the row name "ops admin" gives "ops-admin-Log out user".
		return getRowName(rowData).replaceAll("\\s", "-") + "-" + MESSAGES.logOutUser();
	}
}
