/*
 * Receives Shiro authentication success, failure and logout events and turns them into audit
 * records through the audit factory, then sends each record to the audit service. Without an audit
 * service, every callback returns at once and nothing is recorded. Success and logout are audited
 * only when a SessionUserDataPrincipal is present, while failures take username, application and
 * host from the exception or the token type. Audit-service errors are logged rather than thrown.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.security.audit.api.resource.AuthenticationAudit;
import com.landetia.platform.auth.security.audit.api.service.AuthAuditService;
import com.landetia.platform.auth.security.audit.api.service.AuthenticationAuditFactory;
import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;
import com.landetia.platform.auth.security.realm.UsernamePasswordApplicationToken;
import com.landetia.platform.auth.security.resource.AbstractAuthzException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationListener;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.HostAuthenticationToken;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Authentication success and failure events are captured here and passed off to audit service for recording
 */
@Component
public class VaiAuthenticationListener implements AuthenticationListener {
	private static final Logger logger = LoggerFactory.getLogger(VaiAuthenticationListener.class);
	/**
	 * May be null through the no-argument constructor or the optional autowiring, so each callback
	 * checks it first.
	 */
	private AuthAuditService authAuditService;
	private final AuthenticationAuditFactory auditFactory;
	
	public VaiAuthenticationListener() {
		this(null, new AuthenticationAuditFactory());
	}
	
	/**
	 * required = false marks this constructor as optional for Spring, which can then use another
	 * constructor when no AuthAuditService bean is available.
	 */
	@Autowired(required = false)
	public VaiAuthenticationListener(AuthAuditService authAuditService) {
        this(authAuditService, new AuthenticationAuditFactory());
    }
	
	public VaiAuthenticationListener(AuthAuditService authAuditService, AuthenticationAuditFactory auditFactory) {
        this.authAuditService = authAuditService;
        this.auditFactory = auditFactory;
	}
	
	private void logAuthenticationAudit(AuthenticationAudit audit) {
        GenericResponse<Long> response = authAuditService.logAuthenticationAudit(audit);
        
        // A failed response is only logged, not thrown, so it does not interrupt the login or
        // logout that triggered it.
        if(!response.isOk()){
            logger.error("{} : {}", response.getResponseStatus(), response.getMessages());
        }
	}

	@Override
	public void onSuccess(AuthenticationToken token, AuthenticationInfo info) {
	    if (authAuditService == null) {
	        return;
	    }
	    
		Object principal = info.getPrincipals().getPrimaryPrincipal();
		
		// Any other primary principal type produces no audit record.
		if(principal instanceof SessionUserDataPrincipal){
			SessionUserDataPrincipal sessionUserDataPrincipal = (SessionUserDataPrincipal) principal;
			SessionUserData sessionUserData = sessionUserDataPrincipal.getSessionUserData();
			logAuthenticationAudit(auditFactory.createAuthenticationSuccess(sessionUserData.getSessionId(), sessionUserData.getUsername(), sessionUserData.getApplicationCode(), sessionUserData.getHostName(), sessionUserDataPrincipal.getRealmIssuer()));
		}
		
	}

	@Override
	public void onFailure(AuthenticationToken token, AuthenticationException ae) {
	    if (authAuditService == null) {
            return;
        }
	    
	    String username;
	    String application;
	    // Casting through Object lets this check compile whatever the static relation between the
	    // two exception types. An authorization exception carries the username and application
	    // itself, so it is used before the token.
	    if ((Object) ae instanceof AbstractAuthzException) {
	        AbstractAuthzException authzException = (AbstractAuthzException) (Object) ae;
	        username = authzException.getUsername();
	        application = authzException.getApplication();
	    } else if (token instanceof UsernamePasswordToken) {
            UsernamePasswordToken upToken = (UsernamePasswordToken)token;
            username = upToken.getUsername();
            application = null;
        } else if (token instanceof UsernamePasswordApplicationToken) {
            UsernamePasswordApplicationToken upaToken = (UsernamePasswordApplicationToken)token;
            username = upaToken.getUsername();
            application = upaToken.getApplication();
        } else {
            // record the principal, never the credentials
            username = String.valueOf(token.getPrincipal());
            application = null;
        }
	    
		String host;
		// Only tokens that carry a host supply one; otherwise the audit record gets a null host.
		if (token instanceof HostAuthenticationToken) {
			HostAuthenticationToken hostAuthenticationToken = (HostAuthenticationToken)token;
			host = hostAuthenticationToken.getHost();
		} else {
			host = null;
		}

		logAuthenticationAudit(auditFactory.createAuthenticationFailure(username, application, host, ae));
	}

	@Override
	public void onLogout(PrincipalCollection principals) {
	    if (authAuditService == null) {
            return;
        }
	    
		// oneByType returns null when the collection holds no such principal, so those logouts are
		// not audited.
		SessionUserDataPrincipal sessionUserDataPrincipal = principals.oneByType(SessionUserDataPrincipal.class);
		
		if(sessionUserDataPrincipal != null){
			SessionUserData sessionUserData = sessionUserDataPrincipal.getSessionUserData();
			logAuthenticationAudit(auditFactory.createAuthenticationLogout(sessionUserData.getSessionId(), sessionUserData.getUsername(), sessionUserData.getApplicationCode(), sessionUserData.getHostName(), sessionUserDataPrincipal.getRealmIssuer()));
		}
	}
	
}
