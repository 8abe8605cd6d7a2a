package com.landetia.platform.webui.admin.ui.identityuser.client.users;

import com.landetia.platform.webui.admin.ui.user.client.users.UserFormInput;
import com.landetia.platform.webui.admin.ui.user.client.users.UserValidationService;

/**
 * User form for the combined identity and user dialog, with the user name field removed.
 */
public class IdentityUserFormInput extends UserFormInput {

    public IdentityUserFormInput(UserValidationService dataService) {

        super(dataService);

        // Set a valid value, to defeat the required validation tests.
        userName.setValue("valid");

        // Hide the user name field; the user name is taken from the identity e-mail
        remove(userName);
    }

    /**
     * Both username checks always pass, because the user never types the username here.
     */
    protected boolean validateUsername() {
        return true;
    }

    protected void serverValidateUsername() {
        serverUsernameValid = true;
    }
}
