package com.landetia.platform.webui.admin.ui.identityuser.client.users;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.usermgmt.api.resource.User;

/**
 * One row of the combined list: an identity and the user of the same e-mail. A new one holds an
 * empty identity and an empty user.
 */
public class IdentityUser {

    private final Identity identity;
    private final User user;

    /**
     * Used for a row being created, before any identity or user exists.
     */
    public IdentityUser() {
        this(new Identity(), new User());
    }

    public IdentityUser(Identity identity, User user) {
        // Both values are stored as given; null is not rejected.
        this.identity = identity;
        this.user = user;
    }

    public Identity getIdentity() {
        return identity;
    }

    public User getUser() {
        return user;
    }
}
