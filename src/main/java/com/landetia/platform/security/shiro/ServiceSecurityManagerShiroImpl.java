package com.landetia.platform.security.shiro;

import com.landetia.platform.security.ServiceSecurityManager;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

/**
 * Current implementation of a component to support security functionality in configurable
 * services.
 */
public class ServiceSecurityManagerShiroImpl implements ServiceSecurityManager {

	@Override
	public boolean isAuthenticated() {

		// The subject is bound to the current thread by Shiro, so this answers only for the
		// request being handled on this thread.
		final Subject currentClient = SecurityUtils.getSubject();

		return currentClient.isAuthenticated();
	}
}
