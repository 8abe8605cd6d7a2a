/*
 * Wraps one UserSession as a table row. Its values are laid out in the column order of
 * LoggedInUserColumnFactory, and a flag marks the viewer's own session so LogoutUserActionCell
 * hides and ignores its logout action. The login duration is computed when the row values are set,
 * from the session start to the current browser time. It is shown as one whole unit.
 */
package com.landetia.platform.webui.admin.ui.system.client.loggedinusers;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.wx.table.client.data.DateTime;
import com.landetia.wx.table.client.data.RowData;

import java.util.Date;

/**
 *
 * <h1>LoggedInUserRowData</h1>
 * <p>Description: Class to hold logged in user row data</p>
 * <p>Filename: LoggedInUserRowData.java</p>
 */
public class LoggedInUserRowData extends RowData<UserSession> {

	protected final static AdminSystemMessages MESSAGES = GWT.create(AdminSystemMessages.class);

	private boolean disableAction;

	// --------------------------------------------------------
	// Constructors
	// --------------------------------------------------------
	public LoggedInUserRowData(UserSession subject, boolean isCurrentUser) {
		super(subject);
		// True when the session's user name equals the viewing admin's username.
		disableAction = isCurrentUser;
	}

	// --------------------------------------------------------
	// RowData API
	// --------------------------------------------------------

	@Override
	protected void setColumnObjectList(UserSession userSession) {
		columnObjectList.add(userSession.getUserName());
		columnObjectList.add(userSession.getHost());
		columnObjectList.add(userSession.getPrimaryOrganizationCode());
		columnObjectList.add(userSession.getApplicationName());
		columnObjectList.add(new DateTime(userSession.getStartTimestamp()));
		columnObjectList.add(new DateTime(userSession.getLastAccessTime()));
		columnObjectList.add(getLoginDuration(userSession.getStartTimestamp()));
	}

	/**
	 * Whether the logout action is disabled for this row (the current user's own session).
	 */
	public boolean isDisableAction() {
		return disableAction;
	}

	// --------------------------------------------------------
	// Private methods
	// --------------------------------------------------------

	/**
	 * Get user login duration time.
	 */
	private String getLoginDuration(Date startTimeStamp) {
		// Milliseconds since the start are divided by 1000, which truncates to whole seconds; a
		// null start timestamp throws here.
		return getLoginDuration((new Date().getTime() - startTimeStamp.getTime()) / 1000);
	}

	protected String getLoginDuration(Long durationSeconds) {
		String loginDuration;

		// Only the largest fitting unit is kept and the count truncates: 59 gives "59 secs", 3599
		// gives "59 mins", 7200 gives "2 hours" and 90000 gives "1 day". A start time in the
		// future gives a negative count, shown in seconds.
		if (durationSeconds < 60) {
			loginDuration = durationSeconds + " " + (durationSeconds == 1 ? MESSAGES.second() : MESSAGES.seconds());
		} else if (durationSeconds < 3600) {
			long durationMinutes = durationSeconds / 60;
			loginDuration = durationMinutes + " " + (durationMinutes == 1 ? MESSAGES.minute() : MESSAGES.minutes());
		} else if (durationSeconds < 86400) {
			long durationHours = durationSeconds / 3600;
			loginDuration = durationHours + " " + (durationHours == 1 ? MESSAGES.hour() : MESSAGES.hours());
		} else {
			long durationDays = durationSeconds / 86400;
			loginDuration = durationDays + " " + (durationDays == 1 ? MESSAGES.day() : MESSAGES.days());
		}

		return loginDuration;
	}
}
