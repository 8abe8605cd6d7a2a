/*
 * Keeps a user's preferences in step across the session cache in sessionUserDataService, the
 * per-user store and the organization-wide store. Reads come only from the session. Each
 * single-user write or delete first resolves the session's organization code and updates the
 * session copy. If the caller holds ORG_PREFERENCE ADMIN on that organization, the change also
 * goes to the organization store; failures there are logged but not returned, so the per-user
 * store's response is what the caller gets. A VaiUnknownAccountException raised while reading
 * session data becomes an unauthorized response.
 */
package com.landetia.platform.auth.usermgmt.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.OrganizationPreferenceService;
import com.landetia.platform.auth.usermgmt.api.service.PreferenceService;
import com.landetia.platform.auth.usermgmt.api.service.UserPreferenceService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PreferenceServiceImpl implements PreferenceService {

  /**
   * Used only to warn when the organization store rejects a change that the session and user store
   * still go ahead with.
   */
  private static final Logger logger = LoggerFactory.getLogger(PreferenceServiceImpl.class);

  private final UserPreferenceService userPreferenceService;
  private final OrganizationPreferenceService organizationPreferenceService;
  private final SessionUserDataService sessionUserDataService;
  private final PermissionService permissionService;

  @Autowired
  public PreferenceServiceImpl(UserPreferenceService userPreferenceService,
      OrganizationPreferenceService organizationPreferenceService,
      SessionUserDataService sessionUserDataService,
      PermissionService permissionService) {
    this.userPreferenceService = userPreferenceService;
    this.organizationPreferenceService = organizationPreferenceService;
    this.sessionUserDataService = sessionUserDataService;
    this.permissionService = permissionService;
  }

  /**
   * Reads the session fresh on each call; the exception is left for callers, which turn it into an
   * unauthorized response.
   */
  protected String getUserName() throws VaiUnknownAccountException {
    return this.sessionUserDataService.getSessionUserData().getUsername();
  }

  protected String getOrganizationCode() throws VaiUnknownAccountException {
    return this.sessionUserDataService.getSessionUserData().getOrganizationCode();
  }



  @Override
  public GenericResponse<Preference> findPreference(String preferenceCode) {
    try {
      // Only the session cache is consulted, not the user or organization stores; a null value
      // means the code is unknown for this session.
      String preferenceValue = this.sessionUserDataService.getSessionPreference(preferenceCode);
      if (preferenceValue == null) {
        return GenericResponse.notFound();
      }
      Preference preference = new Preference(preferenceCode, preferenceValue);
      return GenericResponse.ok(preference);
    } catch (VaiUnknownAccountException vaiUnknown) {
      return GenericResponse.unauthorized();
    }
  }

  @Override
  public GenericResponse<Void> deletePreference(String preferenceCode) {
    try {
      String organizationCode = getOrganizationCode();
      // The permission scope is "$$" followed by the organization code, so organization ORG1 is
      // checked against "$$ORG1".
      if (this.permissionService.isPermitted(
          GenericPermission.ORG_PREFERENCE, GenericPermission.ADMIN, "$" + "$" + organizationCode)) {
        //If logged user has org preference admin permissions he is allowed to remove
        // preferences also for entire organization.
        this.sessionUserDataService.removeSessionPreference(preferenceCode);
        // An admin's delete removes the session value outright and drops the organization-wide
        // value; a failure here is only logged and the user delete below still runs.
        GenericResponse<Void> response = this.organizationPreferenceService
            .deleteOrganizationPreference(organizationCode, preferenceCode);
        if (!response.isOk()) {
          logger.warn("Failed deleting {} from {} preferences: {}",
              preferenceCode, organizationCode, response);
        }
      } else {
        // For a non-admin the organization value stays, and the session is set back to it so later
        // findPreference calls see the organization default.
        GenericResponse<Preference> orgPreference = this.organizationPreferenceService
            .findOrganizationPreference(organizationCode, preferenceCode);
        if (orgPreference.isOk()) {
          //If entire organization preference exists fallback to organizations value
          //on session
          this.sessionUserDataService.addOrUpdateSessionPreference(preferenceCode,
              orgPreference.getEntity().getValue());
        } else {
          this.sessionUserDataService.removeSessionPreference(preferenceCode);
        }
      }
      // The user's own stored value is deleted on both paths; this response, not the organization
      // one, is returned.
      return this.userPreferenceService.deleteUserPreference(getUserName(), preferenceCode);
    } catch (VaiUnknownAccountException vaiUnknown) {
      return GenericResponse.unauthorized();
    }
  }

  @Override
  public GenericResponse<Void> deletePreferenceForAllUsers(String applicationCode,
      String preferenceCode) {
    // Passes straight through with no session update and no permission check.
    return this.userPreferenceService.deletePreferenceForAllUsers(applicationCode, preferenceCode);
  }

  @Override
  public GenericResponse<Void> deletePreferencesThatContains(String applicationCode, String key) {
    // TODO Maybe we should remove these also from SessionUserDataService
    GenericResponse<Void> response = this.userPreferenceService
        .deletePreferencesThatContains(applicationCode, key);
    // The organization store is only touched when the user-store delete succeeded, so a failure
    // there returns early with the user-store response.
    if (!response.isOk()) {
      return response;
    }
    return organizationPreferenceService.deletePreferencesThatContains(applicationCode, key);
  }

  @Override
  public GenericResponse<Void> persistPreference(Preference preference) {
    try {
      String organizationCode = getOrganizationCode();
      // The session is updated before the permission check and before either store, so it holds
      // the new value even if both persists fail.
      this.sessionUserDataService.addOrUpdateSessionPreference(preference.getCode(),
          preference.getValue());
      if (this.permissionService.isPermitted(
          GenericPermission.ORG_PREFERENCE, GenericPermission.ADMIN, "$" + "$" + organizationCode)) {
        //If logged user has org preference admin permissions he is allowed to persist
        // preferences also for entire organization.
        GenericResponse<Void> response = this.organizationPreferenceService
            .persistOrganizationPreference(organizationCode, preference);
        if (!response.isOk()) {
          logger.warn("Failed persisting {} on {} preferences: {}",
              preference.getCode(), organizationCode, response);
        }
      }
      // The user store is written for admins and non-admins alike, and its result is the one
      // returned.
      return this.userPreferenceService.persistUserPreference(getUserName(), preference);
    } catch (VaiUnknownAccountException vaiUnknown) {
      return GenericResponse.unauthorized();
    }
  }

  @Override
  public GenericResponse<Void> persistPreferences(List<Preference> preferences) {
    try {
      String organizationCode = getOrganizationCode();
      // An empty list changes nothing in the session and still reaches both stores as an empty
      // list.
      for (Preference preference : preferences) {
        this.sessionUserDataService.addOrUpdateSessionPreference(preference.getCode(),
            preference.getValue());
      }
      // One permission check decides organization-wide persistence for the whole list.
      if (this.permissionService.isPermitted(
          GenericPermission.ORG_PREFERENCE, GenericPermission.ADMIN, "$" + "$" + organizationCode)) {
        //If logged user has org preference admin permissions he is allowed to persist
        // preferences also for entire organization.
        GenericResponse<Void> response = this.organizationPreferenceService
            .persistOrganizationPreferences(organizationCode, preferences);
        if (!response.isOk()) {
          logger.warn("Failed persisting preferences on {} preferences: {}",
              organizationCode, response);
        }
      }
      return this.userPreferenceService.persistUserPreferences(getUserName(), preferences);
    } catch (VaiUnknownAccountException vaiUnknown) {
      return GenericResponse.unauthorized();
    }
  }

}
