/*
 * Defines the grid layout of the logged-in users table: seven header columns with labels, value
 * types and widths, plus an optional action column that offers a logout link on each row. The
 * header list must keep the same order as the values LoggedInUserRowData adds in
 * setColumnObjectList, because position is what links a header to its value. The action column is
 * built only when the panel was granted logout rights, and its cell reports clicks back to
 * LoggedInUserListPanelController.
 */
package com.landetia.platform.webui.admin.ui.system.client.loggedinusers;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.Column;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.wx.table.client.ColumnFactory.GridColumn;
import com.landetia.wx.table.client.ColumnFactory.Type;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <h1>LoggedInUserColumnFactory</h1>
 * <p>Description: Class to handle logged-in user panel (datagrid) columns</p>
 * <p>Filename: LoggedInUserColumnFactory.java</p>
 */
public class LoggedInUserColumnFactory extends AdminColumnFactory<UserSession, LoggedInUserRowData> {

	protected static final AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);
	/**
	 * Set once by the constructor; it decides whether getActionsColumn builds a logout column.
	 */
	protected boolean allowLogout;

	// --------------------------------------------------------
	// Constructors
	// --------------------------------------------------------

	public LoggedInUserColumnFactory(boolean allowLogout) {
		super();

		this.allowLogout = allowLogout;
	}

	// --------------------------------------------------------
	// AdminColumnFactory API
	// --------------------------------------------------------

	@Override
	protected List<GridColumn> getGridColumnList() {
		List<GridColumn> columnList  = new ArrayList<GridColumn>();

		columnList.add(new GridColumn(MESSAGES.username(), Type.STRING, "10em")); // index 0
		columnList.add(new GridColumn(MESSAGES.host(), Type.STRING, "10em")); // index 1
		columnList.add(new GridColumn(MESSAGES.primaryOrganization(), Type.STRING, "10em")); // index 2
		columnList.add(new GridColumn(MESSAGES.application(), Type.STRING, "10em")); // index 3
		// The two DATETIME columns receive DateTime values built from the session start and
		// last-access timestamps.
		columnList.add(new GridColumn(MESSAGES.lastLoginTime(), Type.DATETIME, "8em")); // index 4
		columnList.add(new GridColumn(MESSAGES.lastAccessTime(), Type.DATETIME, "8em")); // index 5
		// The login duration arrives already formatted as text, such as "3 hours", so this column
		// is typed STRING.
		columnList.add(new GridColumn(MESSAGES.loginDuration(), Type.STRING, "8em")); // index 6

		return columnList;
	}

	@Override
	protected Column<LoggedInUserRowData, LoggedInUserRowData> getActionsColumn() {
		// When logout is not allowed, no action column is created and null is returned.
		return allowLogout ? createLogoutUserActionColumn() : null;
	}

	// --------------------------------------------------------
	// Helper methods
	// --------------------------------------------------------

	/**
	 * Create column and define its action column factory.
	 */
	protected Column<LoggedInUserRowData, LoggedInUserRowData> createLogoutUserActionColumn() {
		// The cast assumes that this factory's listPanelController is a
		// LoggedInUserListPanelController, which holds when the factory comes from that
		// controller's getColumnFactory.
		Column<LoggedInUserRowData, LoggedInUserRowData> actionsColumn =
				new Column<LoggedInUserRowData, LoggedInUserRowData>(
						new LogoutUserActionCell(getActionNameColumnIndex(), (LoggedInUserListPanelController) listPanelController)) {
					@Override
					public LoggedInUserRowData getValue(LoggedInUserRowData object) {
						// The whole row is the cell value, so LogoutUserActionCell can read
						// isDisableAction and the session from it.
						return object;
					}
				};
				actionsColumn.setSortable(false);
		return actionsColumn;
	}
}
