package com.landetia.platform.auth.identity.service;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.service.IdentityService;
import com.landetia.wx.rest.GenericResponse;

/**
 * Identity service.
 * Handles basic crud for Users.
 */
public interface IdentityServiceInternal extends IdentityService {

    /**
     * Find identity by the given e-mail ID.
     *
     * @param email Email ID
     * @return Identity
     */
    GenericResponse<Identity> findByEmail(String email);

    /**
     * Verify the given password against the password stored in the DB for the given identity.
     *
     * @param identity Identity
     * @return Response with status and message.
     */
    GenericResponse<Void> verifyPassword(final Identity identity);

}
