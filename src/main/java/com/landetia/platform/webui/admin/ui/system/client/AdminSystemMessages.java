/*
 * Declares the localized texts of the admin system screens as a string bundle: each method returns
 * one message, its annotation gives the default English text, and the whole bundle is marked
 * admin-only. Callers get an implementation with GWT.create and call the methods directly. Methods
 * that take a user name put it into the {0} placeholder of their text.
 */
package com.landetia.platform.webui.admin.ui.system.client;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

/**
 *
 * <h1>AdminSystemMessages</h1>
 * <p>Description: To hold all the messages for admin tool system</p>
 * <p>Filename: AdminSystemMessages.java</p>
 */
@StringBundleOptions(adminOnly = true)
public interface AdminSystemMessages extends StringBundle {

	@StringBundle.Default("Help")
	String help();

	@StringBundle.Default("Application")
	String application();

	@StringBundle.Default("Primary organization")
	String primaryOrganization();

	@StringBundle.Default("Save successful")
	String saveSucceed();

	@StringBundle.Default("Station name")
	String stationName();

	@StringBundle.Default("Edit station display names in all languages")
	String editStationNamesHeader();

	@StringBundle.Default("Station display names in all languages")
	String stationNamesHeader();

	@StringBundle.Default("Sources Localizations")
	String stations();

	@StringBundle.Default("System")
	String system();

	@StringBundle.Default("Username")
	String username();

	@StringBundle.Default("Error saving stations")
	String errorSavingStations();

	@StringBundle.Default("Error loading stations")
	String errorLoadingStations();

	@StringBundle.Default("Logged in user")
	String loggedInUser();

	@StringBundle.Default("Logged in users")
	String loggedInUsers();

	/**
	 * The userName argument replaces {0}; with the default text, a user named ops becomes "Error
	 * logging out user ops".
	 */
	@StringBundle.Default("Error logging out user {0}")
	String errorLoggingOutUser(String userName);

	@StringBundle.Default("Last login time")
	String lastLoginTime();

	@StringBundle.Default("Last access time")
	String lastAccessTime();

	@StringBundle.Default("Log out user")
	String logOutUser();

	/**
	 * Shown as the question in LogoutUserDialog, where the row name fills {0}.
	 */
	@StringBundle.Default("Are you sure you want to log out user: {0}?")
	String areYouSureYouWantToLogOutUser(String userName);

	@StringBundle.Default("Login duration")
	String loginDuration();

	/**
	 * Singular unit labels; LoggedInUserRowData picks these only when the computed count is
	 * exactly 1, as in "1 min".
	 */
	@StringBundle.Default("sec")
	String second();

	@StringBundle.Default("min")
	String minute();

	@StringBundle.Default("hour")
	String hour();

	@StringBundle.Default("day")
	String day();

	/**
	 * Plural unit labels, used for every other count including 0 and negative values, as in "0
	 * secs" or "5 hours".
	 */
	@StringBundle.Default("secs")
	String seconds();

	@StringBundle.Default("mins")
	String minutes();

	@StringBundle.Default("hours")
	String hours();

	@StringBundle.Default("days")
	String days();

	@StringBundle.Default("Error loading logged-in users")
	String errorLoadingLoggedInUsers();

	@StringBundle.Default("host")
	String host();
	
	@StringBundle.Default("System Properties")
	String systemPropertiesHeader();
	
	@StringBundle.Default("Failed loading system properties")
	String errorLoadingSystemProperties();
	
	@StringBundle.Default("Failed saving system properties")
	String errorSavingSystemProperties();
	
	/**
	 * Only the message text lives here; this interface does no length check itself.
	 */
	@StringBundle.Default("Maximum length for the text is 255 characters")
	String propertiesLengthText();
}
