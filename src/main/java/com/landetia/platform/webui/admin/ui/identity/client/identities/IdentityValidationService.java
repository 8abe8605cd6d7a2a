/*
 * Client-side contract for asking the server to validate a username, or a password together with
 * its confirmation; each method reports its outcome through a ServerValidationCallback.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identities;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback;

/**
 * Exposes Identity server side validations for client.
 */
public interface IdentityValidationService {

    void validateUsername(String email, ServerValidationCallback callback);

    void validatePassword(Identity identity, String password,
            String confirmPassword, ServerValidationCallback callback);
}
