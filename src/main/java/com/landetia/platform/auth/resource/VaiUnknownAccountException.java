/*
 * Unauthorized failure for an account that does not exist; because it extends
 * VaiUnauthorizedException, catch blocks for that type also receive it.
 */
package com.landetia.platform.auth.resource;

public class VaiUnknownAccountException extends VaiUnauthorizedException  {

    private static final long serialVersionUID = -2676449522694579256L;

    public VaiUnknownAccountException() {
        super();
    }

    public VaiUnknownAccountException(String message) {
        super(message);
    }

    public VaiUnknownAccountException(String message, Throwable cause) {
        super(message, cause);
    }


}
