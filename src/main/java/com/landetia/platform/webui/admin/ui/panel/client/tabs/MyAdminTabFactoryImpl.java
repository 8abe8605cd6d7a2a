package com.landetia.platform.webui.admin.ui.panel.client.tabs;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.webui.admin.ui.map.client.tabs.MapTabs;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelectionImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Example factory: its own tabs are matched by name first, and any other tab falls through to the
 * standard lookup.
 */
public class MyAdminTabFactoryImpl extends AdminTabFactoryImpl {

	TabSelection myPrimaryOnlyTab = new TabSelectionImpl("myPrimaryOnlyTab", "myPrimaryOnlyTab", null);// primaryTab with no secondaryTabpanel
	TabSelection mySecondaryParentTab = new TabSelectionImpl("mySecondaryParentTab", "mySecondaryParentTab", null); // primaryTab that has content defined by a secondaryTabPanel.
	TabSelection mySecondaryTab = new TabSelectionImpl("mySecondaryTab", "mySecondaryTab", null);
	TabSelection mySecondaryTab2 = new TabSelectionImpl("mySecondaryTab2", "mySecondaryTab2", null);

	@Override
	public List<TabSelection> getPrimaryTabList() {

		List<TabSelection> tabSelectionList = new ArrayList<TabSelection>();
		// Added without checking the user's map secondary list, unlike the default primary list.
		tabSelectionList.add(MapTabs.MAPS_1L); // primaryTab for the maps.

		tabSelectionList.add(myPrimaryOnlyTab); // primaryTab WITHOUT a secondaryTabpanel
		tabSelectionList.add(mySecondaryParentTab); // primaryTab WITH a secondaryTabpanel.

		return tabSelectionList;
	}

	@Override
	public Widget getTabContent(TabSelection tabSelection, TabController tabController) {
		Widget widget = getMyTabContent(tabSelection);
		// Null from getMyTabContent means the tab is not one of this factory's own, so it is
		// handed to the parent.
		return widget != null ? widget : super.getTabContent(tabSelection, tabController);
	}

	private Widget getMyTabContent(TabSelection tabSelection) {
		if (tabSelection.getTabName().equals("myPrimaryOnlyTab")) { // Do this for all of your primaryTabs that DON'T have secondaryTabpanels
			return new Label(tabSelection.getTabName());
		}
		// Returns a secondary panel whose tabs, mySecondaryTab and mySecondaryTab2, are looked up
		// again through getTabContent and so hit the labels below.
		if (tabSelection.getTabName().equals("mySecondaryParentTab")) { // Do this only for your primaryTabs that have secondaryTabpanels
			return getSecondaryTabPanel(getMySecondaryTabList());
		}
		if (tabSelection.getTabName().equals("mySecondaryTab")) { // These are the tabs that are on the secondary tab lists.
			return new Label(tabSelection.getTabName());
		}
		if (tabSelection.getTabName().equals("mySecondaryTab2")) {
			return new Label(tabSelection.getTabName());
		}
		return null;
	}

	/**
	 * A new list on each call; its order is the secondary tab order.
	 */
	protected List<TabSelection> getMySecondaryTabList() {
		List<TabSelection> tabSelectionList = new ArrayList<TabSelection>();
		tabSelectionList.add(mySecondaryTab);// a secondaryTab
		tabSelectionList.add(mySecondaryTab2);// another secondaryTab
		return tabSelectionList;
	}
}
