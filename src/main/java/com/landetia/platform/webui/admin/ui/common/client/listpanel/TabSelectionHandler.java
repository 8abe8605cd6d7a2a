package com.landetia.platform.webui.admin.ui.common.client.listpanel;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * Selection handler that calls {@link #loadData()} when its own tab is selected.
 * 
 * When constructed with a TabController, the handler registers itself
 * with tabController.addSelectionHandler(this).
 * 
 */
public abstract class TabSelectionHandler implements SelectionHandler<TabSelection> {

	protected TabSelection tabSelection;

	public TabSelectionHandler(TabSelection tabSelection) {
		this.tabSelection = tabSelection;
	}

	public TabSelectionHandler(TabController tabController, TabSelection tabSelection) {
		this(tabSelection);
		// Registration is skipped in the constructor that takes no tab controller.
		tabController.addSelectionHandler(this);
	}

	@Override
	public void onSelection(SelectionEvent<TabSelection> event) {
		// The check is by identity, so an equal but different TabSelection object does not trigger
		// loading; selecting the tab again reloads.
		if ( event.getSelectedItem() != null && event.getSelectedItem() == tabSelection ) {
				loadData();
		}
	}		
		
	/**
	 * Implement this in your Controller.
	 * This is called every time tab is selected. Put your code to execute to load data here.
	 */
	public abstract void loadData();
}
