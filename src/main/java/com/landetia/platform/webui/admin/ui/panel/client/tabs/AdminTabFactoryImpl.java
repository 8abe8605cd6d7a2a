/*
 * Supplies the built-in admin tabs from IdentityTabs, UserTabs, ApplicationTabs, ViewContextTabs,
 * MapTabs and SystemTabs. getPrimaryTabList offers a group's primary tab only when that group
 * gives a non-empty secondary list for the stored session data. getTabContent turns a group's
 * primary tab into a secondary panel of its secondary tabs. Any other tab goes to
 * getSecondaryTabContent, which asks each group in turn for its content.
 */
package com.landetia.platform.webui.admin.ui.panel.client.tabs;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.identity.client.tabs.IdentityTabs;
import com.landetia.platform.webui.admin.ui.map.client.tabs.MapTabs;
import com.landetia.platform.webui.admin.ui.system.client.tabs.SystemTabs;
import com.landetia.platform.webui.admin.ui.user.client.tabs.ApplicationTabs;
import com.landetia.platform.webui.admin.ui.user.client.tabs.UserTabs;
import com.landetia.platform.webui.admin.ui.viewcontext.client.tabs.ViewContextTabs;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;

public class AdminTabFactoryImpl extends AdminTabFactory {

	/**
	 * Set by setSessionUserData and passed to every group call; it can be null when the view found
	 * no AdminPrimaryTabPanel.
	 */
	SessionUserData sessionUserData;

	@Override
	public void setSessionUserData(final SessionUserData sessionUserData) {
		this.sessionUserData = sessionUserData;
	}

	protected SessionUserData getSessionUserData() {
		return sessionUserData;
	}

	@Override
	public List<TabSelection> getPrimaryTabList() {

		List<TabSelection> tabSelectionList = new ArrayList<TabSelection>();

		// The order of these checks is the order of the primary tabs. For example, if only
		// UserTabs and SystemTabs give secondary tabs for this session, the list holds those two
		// primary tabs, with the user tab first.
		if (!IdentityTabs.getSecondaryTabList(getSessionUserData()).isEmpty()) {
			tabSelectionList.add(IdentityTabs.getPrimaryTab());
		}
		if (!UserTabs.getSecondaryTabList(getSessionUserData()).isEmpty()) {
			tabSelectionList.add(UserTabs.getPrimaryTab());
		}
		if (!ApplicationTabs.getSecondaryTabList(getSessionUserData()).isEmpty()) {
			tabSelectionList.add(ApplicationTabs.getPrimaryTab());
		}
		if (!ViewContextTabs.getSecondaryTabList(getSessionUserData()).isEmpty()) {
			tabSelectionList.add(ViewContextTabs.getPrimaryTab());
		}
		if (!MapTabs.getSecondaryTabList(getSessionUserData()).isEmpty()) {
			tabSelectionList.add(MapTabs.getPrimaryTab());
		}
		if (!SystemTabs.getSecondaryTabList(getSessionUserData()).isEmpty()) {
			tabSelectionList.add(SystemTabs.getPrimaryTab());
		}

		return tabSelectionList;
	}

	@Override
	public Widget getTabContent(TabSelection tabSelection, TabController tabController) {

		// Matched with equals against each group's primary tab; the secondary list is fetched
		// again here for the current session data.
		if (tabSelection.equals(IdentityTabs.getPrimaryTab())) {
			// primary tabs get a secondary tab panel holding their secondary tabs
			return getSecondaryTabPanel(IdentityTabs.getSecondaryTabList(getSessionUserData()));

		} else if (tabSelection.equals(UserTabs.getPrimaryTab())) {
			return getSecondaryTabPanel(UserTabs.getSecondaryTabList(getSessionUserData()));

		} else if (tabSelection.equals(ApplicationTabs.getPrimaryTab())) {
			return getSecondaryTabPanel(ApplicationTabs.getSecondaryTabList(getSessionUserData()));

		} else if (tabSelection.equals(ViewContextTabs.getPrimaryTab())) {

			return getSecondaryTabPanel(ViewContextTabs.getSecondaryTabList(getSessionUserData()));

		} else if (tabSelection.equals(MapTabs.getPrimaryTab())) {

			return getSecondaryTabPanel(MapTabs.getSecondaryTabList(getSessionUserData()));

		} else if (tabSelection.equals(SystemTabs.getPrimaryTab())) {

			return getSecondaryTabPanel(SystemTabs.getSecondaryTabList(getSessionUserData()));
		} else {
			// Reached for secondary tabs and for any tab that no group claims as primary,
			// including calls made from a secondary panel's initButtons.
			return getSecondaryTabContent(tabSelection, tabController);
		}
	}

	/*
	 * From here and on down, this is secondary tab content.
	 */
	public Widget getSecondaryTabContent(TabSelection tabSelection, TabController tabController) {
		Widget content;
		// Groups are asked in the same order as above and the first non-null widget wins, so a tab
		// recognised by two groups gets the earlier group's content.
		content = IdentityTabs.getTabContent(tabSelection, tabController, getSessionUserData());
		if (content != null) {
			return content;
		}

		content = UserTabs.getTabContent(tabSelection, tabController, getSessionUserData());
		if (content != null) {
			return content;
		}

		content = ApplicationTabs.getTabContent(tabSelection, tabController, getSessionUserData());
		if (content != null) {
			return content;
		}

		content = ViewContextTabs.getTabContent(tabSelection, tabController, getSessionUserData());
		if (content != null) {
			return content;
		}

		content = MapTabs.getTabContent(tabSelection, tabController, getSessionUserData());
		if (content != null) {
			return content;
		}

		content = SystemTabs.getTabContent(tabSelection, tabController, getSessionUserData());
		if (content != null) {
			return content;
		}

		// Fallback when no group answers; for example, a tab named X gets a label reading "No tab
		// content specified for tab:X".
		return new Label("No tab content specified for tab:" + tabSelection.getTabName());
	}

}
