package com.landetia.platform.auth.identity.api.service;

import com.landetia.platform.auth.identity.api.resource.IdentityExpiredResponse;
import com.landetia.platform.auth.identity.api.resource.IdentityPassword;
import com.landetia.wx.rest.GenericResponse;

/**
 * Service for auth realm.
 * 
 */
public interface RealmService {

    /**
     * Find an identity by its email address.
     * 
     * @param email identity to find.
     * @return identity with password.
     */
    GenericResponse<IdentityPassword> findIdentity(String email);

    /**
     * Register a failed login attempt of the identity.
     * 
     * @param email identity email
     * @return empty generic response with error message or not info.
     */
    GenericResponse<Void> failedLogin(String email);

    /**
     * Register a successful login of the identity.
     * 
     * @param email identity email
     * @return empty generic response with error message or not info.
     */
    GenericResponse<Void> successLogin(String email);

    /**
     * Verify if the identity is locked.
     * 
     * @param email identity email to verify.
     * @return true if the identity is locked otherwise false.
     */
    GenericResponse<Boolean> isIdentityLocked(String email);

    /**
     * Verify if the identity is expired.
     * 
     * @param email identity email to verify.
     * @return the expiration status and number of days before expiration.
     */
    GenericResponse<IdentityExpiredResponse> isIdentityExpired(String email);
}
