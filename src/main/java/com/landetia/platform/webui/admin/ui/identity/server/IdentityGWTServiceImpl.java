/*
 * Handles the identity admin GWT calls by passing each one to the injected IdentityService and
 * returning its GenericResponse unchanged. Updating an identity to a non-active state, and
 * deleting one, first try to remove that user's sessions, keyed by email, through the optional
 * UserSessionService. A failure there is only logged, and the identity call still runs. When no
 * session service is wired in, those two calls go straight to the identity service.
 */
package com.landetia.platform.webui.admin.ui.identity.server;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.platform.auth.identity.api.service.IdentityService;
import com.landetia.platform.auth.security.session.api.service.UserSessionService;
import com.landetia.platform.webui.admin.ui.identity.client.IdentityGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Server side GWT implementation for the {@link IdentityGWTService}.
 */
public class IdentityGWTServiceImpl extends XsrfProtectedBaseGWTService implements IdentityGWTService {

    /**
     * Used only to warn when removing sessions fails.
     */
    private static final Logger logger = Logger.getLogger(IdentityGWTServiceImpl.class.getName());

    /**
     * Transient keeps the injected services out of Java serialization of this service object.
     */
    @Autowired
    private transient IdentityService identityService;

    /**
     * Optional bean: when it is absent the field stays null, and update and delete skip session
     * cleanup.
     */
    @Autowired(required = false)
    private transient UserSessionService userSessionService;


    @Override
    public GenericResponse<Collection<Identity>> findAll() {
        return identityService.findAllIdentities();
    }


    @Override
    public GenericResponse<Void> createIdentity(Identity identity) {
        return identityService.createIdentity(identity);

    }


    @Override
    public GenericResponse<Void> updateIdentity(Identity identity) {
        // The constant is on the left of equals, so a null state also counts as not active. For
        // example, an identity whose state is null or anything other than ACTIVE has its sessions
        // deleted before the update is sent.
        if (userSessionService != null && !IdentityState.ACTIVE.equals(identity.getState())) {
            GenericResponse<Void> deleteSessionResponse
            = userSessionService.deleteSessions(identity.getEmail());
            // A failed session removal does not stop the update; the identity service's response
            // is still what the caller gets.
            if (!deleteSessionResponse.isOk()) {
                logger.warning("Failed deleting user sessions for "
                        + identity.getEmail() + ": " + deleteSessionResponse);
            }
        }

        return identityService.updateIdentity(identity);
    }


    @Override
    public GenericResponse<Boolean> isEmailUnique(String userEmail) {
        return identityService.isEmailUnique(userEmail);
    }


    @Override
    public GenericResponse<Void> deleteIdentity(String userEmailId) {
        // Sessions are removed, whatever the identity's state, before the identity itself is
        // deleted, using the same email id for both calls.
        if (userSessionService != null) {
            GenericResponse<Void> deleteSessionResponse = userSessionService.deleteSessions(userEmailId);
            if (!deleteSessionResponse.isOk()) {
                logger.warning("Failed deleting user sessions for " + userEmailId + ": " + deleteSessionResponse);
            }
        }

        return identityService.deleteIdentity(userEmailId);
    }


    @Override
    public GenericResponse<Void> validatePassword(Identity identity, String password, String confirmPassword) {
        return identityService.validatePassword(identity, password, confirmPassword);
    }


    @Override
    public GenericResponse<PasswordConfig> readPasswordConfiguration() {
        return identityService.readPasswordConfig();
    }


    @Override
    public GenericResponse<Void> savePasswordConfiguration(PasswordConfig passwordConfig) {
        return identityService.savePasswordConfig(passwordConfig);
    }


    @Override
    public GenericResponse<IdentityConfig> readIdentityConfiguration() {
        return identityService.readIdentityConfig();
    }


    @Override
    public GenericResponse<Void> saveIdentityConfiguration(IdentityConfig identityConfig) {

        return identityService.saveIdentityConfig(identityConfig);
    }

}
