/*
 * Exposes organization preference lookups and saves to the admin UI's GWT RPC interface by passing
 * each call straight to the injected OrganizationPreferenceService and returning its
 * GenericResponse unchanged, with no checks or mapping of its own.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.OrganizationPreferenceService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationPreferenceGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class OrganizationPreferenceGWTServiceImpl extends XsrfProtectedBaseGWTService
	implements OrganizationPreferenceGWTService {

	private static final long serialVersionUID = -6923625982481902168L;

	/**
	 * Transient keeps the service reference out of this serializable class's serialized state;
	 * Spring fills it by injection.
	 */
	@Autowired
	private transient OrganizationPreferenceService organizationPreferenceService;

	@Override
	public GenericResponse<List<Preference>> findOrganizationPreferences(String organizationCode) {
		return organizationPreferenceService.findOrganizationPreferences(organizationCode);
	}

	@Override
	public GenericResponse<Void> persistOrganizationPreference(String organizationCode, Preference preference) {
		return organizationPreferenceService.persistOrganizationPreference(organizationCode, preference);
	}

	@Override
	public GenericResponse<Void> persistOrganizationPreferences(String organizationCode, List<Preference> preferences) {
		// Bulk counterpart of the single-preference save, scoped to the same organization code.
		return organizationPreferenceService.persistOrganizationPreferences(organizationCode, preferences);
	}
	
}
