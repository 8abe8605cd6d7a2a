/*
 * Defines the tabs of the admin System section and decides which second-level tabs a user sees and
 * what each one shows. getSecondaryTabList filters tabs by the session user's permissions.
 * getTabContent builds the panel for the selected tab by comparing it with equals against the
 * shared constants, and passes the root-admin check on to the properties editor as its edit flag.
 */
package com.landetia.platform.webui.admin.ui.system.client.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.AdminEditPanel;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.AdminListPanel;
import com.landetia.platform.webui.admin.ui.common.client.tabs.AdminTab;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.platform.webui.admin.ui.system.client.loggedinusers.LoggedInUserListPanelController;
import com.landetia.platform.webui.admin.ui.system.client.systemproperties.SystemPropertiesController;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;

public class SystemTabs extends PermissionUtils {
	protected final static AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);

	public static final TabSelection SYSTEM_1L = new AdminTab("admin-system-1L-tab", MESSAGES.system());
	public static final TabSelection LOGGED_IN_USERS = new AdminTab("admin-logged-in-users-tab", MESSAGES.loggedInUsers());
	public static final TabSelection SYSTEM_PROPERTIES = new AdminTab("admin-system-properties-tab", 
			MESSAGES.systemPropertiesHeader());

	/**
	 * @return The 1L tab.
	 */
	public static TabSelection getPrimaryTab() {
		return SYSTEM_1L;
	}
	
	/**
	 * @return A list of the 2L tabs the user is permitted to see.
	 */
	public static List<TabSelection> getSecondaryTabList(SessionUserData sessionUserData) {
		
		// 1L-SYSTEM
		List <TabSelection> tabSelectionList = new ArrayList<TabSelection>();

		// The properties tab needs root admin permission on SYSTEM, while the logged-in users tab
		// needs only some read permission on LOGGED_IN_USER; when both are allowed, properties
		// comes first.
		if (hasRootAdminPermission(sessionUserData, GenericPermission.SYSTEM))
			tabSelectionList.add(SYSTEM_PROPERTIES);
		
		if (hasAnyReadPermission(sessionUserData, GenericPermission.LOGGED_IN_USER))
			tabSelectionList.add(LOGGED_IN_USERS);
		
		return tabSelectionList;
	}

	public static Widget getTabContent(TabSelection tabSelection, TabController tabController, SessionUserData sessionUserData) {
		if (tabSelection.equals(SYSTEM_PROPERTIES)) {
			// The same root-admin check that makes this tab visible is passed in as the edit flag,
			// so the form is editable whenever this check passes and read-only otherwise.
			return new AdminEditPanel(
					new SystemPropertiesController(tabController, tabSelection, hasRootAdminPermission(sessionUserData, GenericPermission.SYSTEM)));
		} else if (tabSelection.equals(LOGGED_IN_USERS)) {
			// The logged-in users controller gets the whole session data, not just a single
			// permission flag.
			return new AdminListPanel(
					new LoggedInUserListPanelController(tabController, tabSelection, sessionUserData));
		} else
			return null;
	}

}
