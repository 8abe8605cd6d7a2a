/*
 * Authentication failure for expired credentials; only the implicit no-argument constructor
 * exists.
 */
package com.landetia.platform.auth.resource;

public class VaiExpiredCredentialsException extends VaiAuthenticationException {

    private static final long serialVersionUID = 6811786179763705692L;

}
