/*
 * Fills a preference list panel for one user and supplies the usernames that can be chosen.
 * loadData asks the preference RPC service for the preferences of the current selection in the
 * shared PreferenceData and hands the converted rows to the data provider. It falls back to an
 * empty row list when nothing is selected or the call fails. loadUsers asks the user RPC service
 * for all users, writes their usernames into the same PreferenceData as the selection list and
 * calls notifyListChanged so listeners can refresh the chooser.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences.user;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTService;
import com.landetia.platform.webui.admin.ui.user.client.UserGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.UserPreferenceGWTService;
import com.landetia.platform.webui.admin.ui.user.client.UserPreferenceGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceData;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceDataService;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;

public class UserPreferenceDataService  extends PreferenceDataService
{
	private UserPreferenceGWTServiceAsync userPreferenceService = (UserPreferenceGWTServiceAsync) GWT.create(UserPreferenceGWTService.class);
	private UserGWTServiceAsync userService = (UserGWTServiceAsync) GWT.create(UserGWTService.class);

	public UserPreferenceDataService(PreferenceData preferenceData) {
		super(preferenceData);
	}
	
	public void loadData() {
		// With no selected username there is nothing to query, so the table is emptied instead of
		// calling the server.
		if(preferenceData.getSelection() == null)
		{
			// no default selection is available, maybe still waiting for user to enter parameters
			dataProvider.setListData(convertPreferenceListToRowData(null));
			return;
		}
		
		userPreferenceService.findUserPreferences(preferenceData.getSelection(),
				new AsyncCallback<GenericResponse<List<Preference>>>()
		{
				public void onSuccess(GenericResponse<List<Preference>> result) {
					// An error response still reaches the next line, so after the dialog the grid
					// is refreshed from whatever entity the response carries.
					if(!result.isOk())
						displayServerErrorDialog(MESSAGES.errorLoadingUserPreferences(), result);
					
					dataProvider.setListData(convertPreferenceListToRowData(result.getEntity()));
				}
	
				public void onFailure(Throwable caught) {
					logger.finer("UserPreferenceDataService load user preferences failure: " + caught.getMessage());
					displayServerErrorDialogMessage(MESSAGES.errorLoadingUserPreferences(), caught.getMessage());
					if(GWT.getUncaughtExceptionHandler() != null)
						GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
					dataProvider.setListData(convertPreferenceListToRowData(null));
				}
			});		
	}
	
	public void loadUsers() {
			
			userService.findAll(new AsyncCallback<GenericResponse<List<User>>>()
			{
					public void onSuccess(GenericResponse<List<User>> result) {
						
							// An unauthorized reply ends the callback with no dialog and leaves
							// the selection list as it was.
							if(result.isUnauthorized())
								return;
							
							if(!result.isOk())
								displayServerErrorDialog(MESSAGES.errorLoadingUsers(), result);
						else
						{
								List<String> selectionList = new ArrayList<String>();
								
								// A null entity yields an empty selection list rather than
								// skipping the update; otherwise the usernames are added in the
								// order the server returned the users, so two users give a
								// two-entry list.
								if(result.getEntity() != null)
								{
										for(User user : result.getEntity())
											selectionList.add(user.getUsername());
								}
								
								preferenceData.setSelectionList(selectionList);						
								notifyListChanged();
						}
		
					}
		
					public void onFailure(Throwable caught) {
						logger.finer("UserPreferenceDataService load users failure: " + caught.getMessage());
						displayServerErrorDialogMessage(MESSAGES.errorLoadingUsers(), caught.getMessage());
						if(GWT.getUncaughtExceptionHandler() != null)
							GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
						// Only the preference rows are cleared here; the selection list keeps its
						// previous entries.
						dataProvider.setListData(convertPreferenceListToRowData(null));
					}
				});		
	}

	protected Object getDataGWTServiceAsync() {
		return userPreferenceService;
	}
}
