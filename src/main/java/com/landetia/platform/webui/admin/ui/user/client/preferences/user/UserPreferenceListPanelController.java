/*
 * Configures the preference list panel for per-user preferences. It starts with the logged-in user
 * as the only choice and the selection, then fetches the full username list through a
 * UserPreferenceDataService built on the shared PreferenceData.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences.user;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceListPanelController;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceRowData;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.Arrays;

public class UserPreferenceListPanelController extends PreferenceListPanelController
{

	public UserPreferenceListPanelController(TabController tabController,
			TabSelection tabSelection, SessionUserData sessionUserData) {
		super(tabController, tabSelection, sessionUserData);
	}

	protected void setInitialSelection(SessionUserData sessionUserData)
	{
		//default preferences shown for current user
		preferenceData.setSelection(sessionUserData.getUsername());
		// Seeding both the selection and the list with the session username lets the first load
		// show that user's preferences before loadUsers replaces the list.
		preferenceData.setSelectionList(Arrays.asList(sessionUserData.getUsername()));
	}
	
	/**
	 * The cast relies on getDataService returning a UserPreferenceDataService.
	 */
	protected void loadSelectionList()
	{
			( (UserPreferenceDataService) dataService).loadUsers();
	}

	
	public String getSelectionLabel() {
		return MESSAGES.user();
	}
	

	public String getHeaderText() {
		return MESSAGES.userPreferences();
	}



	public DataService<Preference, PreferenceRowData> getDataService() {
		return  new UserPreferenceDataService(getPreferenceData());
	}

}
