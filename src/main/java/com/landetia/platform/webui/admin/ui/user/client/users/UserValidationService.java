/*
 * Server-side username and e-mail checks for the user form, each reporting its result through the
 * callback.
 */
package com.landetia.platform.webui.admin.ui.user.client.users;

import com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback;

public interface UserValidationService {

    void validateUsername(Long userId, String username, ServerValidationCallback callback);

    void validateEmail(String email, ServerValidationCallback callback);

}
