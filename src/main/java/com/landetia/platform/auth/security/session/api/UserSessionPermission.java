/*
 * Defines a permission enum whose only constant is SESSION.
 */
package com.landetia.platform.auth.security.session.api;

public enum UserSessionPermission {
    SESSION
}
