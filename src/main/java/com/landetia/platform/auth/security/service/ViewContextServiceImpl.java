/*
 * Switches the session's current organization and view context, and when the session service
 * accepts the switch, saves the choice as user preferences. The organization is always saved under
 * "ORGANIZATION", and the view context is saved or removed under a key taken from the current
 * session user data.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.security.service.client.ViewContextService;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.PreferenceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation for {@link ViewContextService} methods that set the
 * current view context for session and persist the value to user preferences.
 */
@Component
public class ViewContextServiceImpl implements ViewContextService {

    private final SessionUserDataService sessionUserDataService;
    private final PreferenceService preferenceService;

    @Autowired
    public ViewContextServiceImpl(
            SessionUserDataService sessionUserDataService,
            PreferenceService preferenceService) {
        this.sessionUserDataService = sessionUserDataService;
        this.preferenceService = preferenceService;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public Boolean setCurrentViewContext(String organizationCode, String viewContextCode) throws VaiUnknownAccountException {
        // Preferences are written only after the session switch succeeds; otherwise false is
        // returned and nothing is persisted.
        if (sessionUserDataService.setCurrentViewContext(organizationCode, viewContextCode)) {
            Preference preference = new Preference();
            preference.setCode("ORGANIZATION");
            preference.setValue(organizationCode);
            preferenceService.persistPreference(preference);
            if (viewContextCode != null) {
                preference = new Preference();
                // The preference key comes from the session user data rather than a constant.
                preference.setCode(sessionUserDataService.getSessionUserData().getViewContextPreferenceKey());
                preference.setValue(viewContextCode);
                preferenceService.persistPreference(preference);
            } else {
                // A null view context removes the stored preference instead of saving a null
                // value, while the organization is still saved.
                preferenceService.deletePreference(sessionUserDataService.getSessionUserData().getViewContextPreferenceKey());
            }
            return true;
        } else {
            return false;
        }
    }

}
