/*
 * Exposes a user's preference lookups and saves to the admin UI's GWT RPC interface by passing
 * each call to the injected UserPreferenceService and returning its response unchanged. The save
 * methods map to the service's persist methods, one for a single preference and one for a list.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.UserPreferenceService;
import com.landetia.platform.webui.admin.ui.user.client.UserPreferenceGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class UserPreferenceGWTServiceImpl extends XsrfProtectedBaseGWTService implements
	UserPreferenceGWTService {
	
	private static final long serialVersionUID = 336227044010444169L;

	/**
	 * Transient keeps the service reference out of serialized state; Spring injects it.
	 */
	@Autowired
	private transient UserPreferenceService userPreferenceService;
	
	@Override
	public GenericResponse<List<Preference>> findUserPreferences(String username){
		return userPreferenceService.findUserPreferences(username);
	}

	@Override
	public GenericResponse<Void> saveUserPreference(String username, Preference preference) {
		return userPreferenceService.persistUserPreference(username, preference);
	}

	/**
	 * Bulk counterpart of saveUserPreference for the same username.
	 */
	@Override
	public GenericResponse<Void> saveUserPreferences(String username, List<Preference> preferences) {		
		return userPreferenceService.persistUserPreferences(username, preferences);
	}

}
