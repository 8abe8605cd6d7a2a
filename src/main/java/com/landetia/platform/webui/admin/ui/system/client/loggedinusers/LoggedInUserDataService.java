/*
 * Loads the active user sessions for the logged-in users table and ends a chosen session, both
 * through asynchronous calls to the user session service. loadData chooses either the unfiltered
 * query or the query filtered by organization and application, based on the viewer's permissions.
 * A shared callback turns the returned sessions into LoggedInUserRowData rows for dataProvider.
 * deleteData ends one session by its id and drops its row only after the server reports success.
 * Nothing is ever saved, because saveData is empty.
 */
package com.landetia.platform.webui.admin.ui.system.client.loggedinusers;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.platform.webui.admin.ui.system.client.UserSessionGWTService;
import com.landetia.platform.webui.admin.ui.system.client.UserSessionGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 *
 * <h1>LoggedInUserDataService</h1>
 * <p>Description: Class to handle logged-in user data (list)</p>
 * <p>Filename: LoggedInUserDataService.java</p>
 */
public class LoggedInUserDataService extends DataService<UserSession, LoggedInUserRowData> {

	private static final Logger logger = Logger.getLogger(LoggedInUserDataService.class.getName());
	private final static AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);
	/**
	 * Created directly with GWT.create; getDataGWTServiceAsync returns this same object.
	 */
	private UserSessionGWTServiceAsync userSessionService = GWT.create(UserSessionGWTService.class);
	/**
	 * Identity of the viewing admin: its permissions choose the query and its username flags the
	 * viewer's own sessions.
	 */
	private SessionUserData sessionUserData;

	public LoggedInUserDataService(SessionUserData sessionUserData) {
		super();
		this.sessionUserData = sessionUserData;
	}

	// --------------------------------------------------------
	// DataService implementation
	// --------------------------------------------------------

	public void loadData() {
		/**
		 * If you have Root admin or Root read permission call this
		 */
		if (PermissionUtils.hasRootAdminPermission(sessionUserData, GenericPermission.LOGGED_IN_USER)
				|| PermissionUtils.hasRootReadPermission(sessionUserData, GenericPermission.LOGGED_IN_USER)) {
			// Root admin or root read access on LOGGED_IN_USER queries sessions with no
			// organization or application filter.
			userSessionService.findCurrentSessions(getLoadDataCallback());
		}
		/**
		 * For non-root admins
		 */
		else {
			// Every other viewer queries with their own organization and application codes.
			userSessionService.findCurrentSessions(sessionUserData.getOrganizationCode(),
					sessionUserData.getApplicationCode(), getLoadDataCallback());
		}
	}

	private AsyncCallback<GenericResponse<Collection<UserSession>>> getLoadDataCallback() {
		return new AsyncCallback<GenericResponse<Collection<UserSession>>>() {

			@Override
			public void onSuccess(GenericResponse<Collection<UserSession>> response) {
				// An error response shows a dialog but does not stop the next line, so the table
				// is still filled from the entity; a null entity gives an empty list.
				if (!response.isOk()) {
					displayServerErrorDialog(MESSAGES.errorLoadingLoggedInUsers(), response);
				}
				dataProvider.setListData(convertUserListToRowData(response.getEntity()));
			}

			@Override
			public void onFailure(Throwable caught) {
				logger.finer("LoggedInUserDataService load logged-in users failure: " + caught.getMessage());
				displayServerErrorDialogMessage(MESSAGES.errorLoadingLoggedInUsers(), new String[]{caught.getMessage()});
				// After the dialog, the failure is also passed to the GWT uncaught exception
				// handler when one is installed.
				if (GWT.getUncaughtExceptionHandler() != null) {
					GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
				}
			}
		};
	}

	@Override
	protected void saveData(UserSession data, final LoggedInUserRowData rowData) {
		// no save-function for logged-in users
	}

	@Override
	protected void deleteData(final LoggedInUserRowData rowData) {
		// Only this row's session id is sent and only this row is removed on success, so other
		// sessions of the same user stay in the table.
		userSessionService.deleteSession(rowData.getSubject().getId(), new AsyncCallback<GenericResponse<String>>() {

			@Override
			public void onSuccess(GenericResponse<String> response) {
				if (response.isOk()) {
					dataProvider.removeData(rowData);
				} else {
					// On an error response the row stays in the table and the message names the
					// user.
					displayServerErrorDialog(MESSAGES.errorLoggingOutUser(rowData.getSubject().getUserName()), response);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				logger.finer("LoggedInUserDataService logout user failure: " + caught.getMessage());
				displayServerErrorDialogMessage(MESSAGES.errorLoggingOutUser(rowData.getSubject().getUserName()),
						new String[]{caught.getMessage()});
				if (GWT.getUncaughtExceptionHandler() != null) {
					GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
				}
			}
		});
	}

	// --------------------------------------------------------
	// Helper methods
	// --------------------------------------------------------

	/**
	 * Put UserSession data list in correct format.
	 */
	protected List<LoggedInUserRowData> convertUserListToRowData(Collection<UserSession> userSessionList) {
		List<LoggedInUserRowData> rowDataList = new ArrayList<LoggedInUserRowData>();

		// A null collection gives an empty list rather than an exception.
		if (userSessionList != null) {
			// Sessions of the current user get the logout action disabled
			for(UserSession userSession : userSessionList) {
				// Each session whose user name equals the viewer's username is flagged, so a
				// viewer named ops sees every ops session without a logout link; getUsername must
				// not return null or equals throws.
				rowDataList.add(new LoggedInUserRowData(userSession,
						sessionUserData.getUsername().equals(userSession.getUserName())));
			}
		}

		return rowDataList;
	}

	@Override
	protected Object getDataGWTServiceAsync() {
		return userSessionService;
	}
}
