package com.landetia.platform.auth.resource;

/**
 * Permission object names shared between applications.
 *
 * @see com.landetia.platform.auth.util.PermissionHelper
 * @see com.landetia.platform.auth.resource.GenericMessages
 * @see com.landetia.platform.auth.resource.GenericRole
 */
public enum GenericPermission {
    /**
     * Constant names are used as permission object names, so renaming one changes which stored
     * permissions match.
     */
    USER, ORGANIZATION, ROLE, APPLICATION, APPLICATION_SUBSCRIPTION, PREFERENCE, IDENTITY,
    VIEW_CONTEXT,
    SOURCE,
    VIEW_CONTEXT_MAP,
    APP_DESKTOP,
    ORG_PREFERENCE,
    SYSTEM,
    LOGGED_IN_USER,
    PROFILE,
    READ,
    ADMIN;
}
