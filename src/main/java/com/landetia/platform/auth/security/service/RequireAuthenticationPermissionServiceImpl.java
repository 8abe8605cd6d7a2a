/*
 * Builds one permission string from the given parts and grants it to the current Shiro subject
 * only when that subject is also authenticated.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.util.client.SecurityUtil;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Component;

@Component
public class RequireAuthenticationPermissionServiceImpl implements RequireAuthenticationPermissionService {

	@Override
	public synchronized boolean isPermitted(Object ... permissions) {
		
		String permission = SecurityUtil.buildPermission(permissions);
		
		Subject subject = SecurityUtils.getSubject();
		
		  // The && short-circuits, so an unauthenticated subject is denied without its permissions
		  // being consulted.
		  return subject.isAuthenticated() && subject.isPermitted(permission);

	}

}
