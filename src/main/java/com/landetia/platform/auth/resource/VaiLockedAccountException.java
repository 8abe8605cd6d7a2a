/*
 * Authentication failure for a locked account; only the implicit no-argument constructor exists.
 */
package com.landetia.platform.auth.resource;

public class VaiLockedAccountException extends VaiAuthenticationException {

    private static final long serialVersionUID = -178057794520729702L;

}
