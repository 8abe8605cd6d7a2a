/*
 * Account failure for a user and application, which it keeps in the base class fields.
 */
package com.landetia.platform.auth.security.resource;

public class UserConfigurationException extends AbstractAuthzException {
	private static final long serialVersionUID = -8824317504782643879L;

	public UserConfigurationException(String username, String application, String message) {
        super(username, application, message);
    }
}
