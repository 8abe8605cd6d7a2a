package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.util.client.SecurityUtil;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implements the method to reduce filter access barrier to permission-enabled requests that do not require authentication
 */
@Component
public class NoAuthenticationRequiredPermissionServiceImpl implements NoAuthenticationRequiredPermissionService {

    private final SessionUserDataService sessionUserDataService;

    @Autowired
    public NoAuthenticationRequiredPermissionServiceImpl(SessionUserDataService sessionUserDataService) {
	    this.sessionUserDataService = sessionUserDataService;
    }

    @Override
    public synchronized boolean isPermittedNoAuthRequired(Object... permissions){
	    // session is null but we try to call the userdata as subject might have a principal anyway
        String permission = SecurityUtil.buildPermission(permissions);
	    try {
            // no check of the authenticated or not: we do the check on the permission
            return sessionUserDataService.getSessionUserData().isPermitted(permission);
        }
        catch (VaiUnknownAccountException e) {
            // With no known account, the check falls back to the Shiro subject's own permissions.
            Subject subject = SecurityUtils.getSubject();
            return subject.isPermitted(permission);
        }
    }
    
}
