/*
 * Declares two audit operations: recording one AuthenticationAudit, answered with a Long-typed
 * GenericResponse, and cleaning up audits, answered with an Integer-typed one.
 */
package com.landetia.platform.auth.security.audit.api.service;

import com.landetia.platform.auth.security.audit.api.resource.AuthenticationAudit;
import com.landetia.wx.rest.GenericResponse;

public interface AuthAuditService {

  GenericResponse<Long> logAuthenticationAudit(final AuthenticationAudit authenticationAudit);
  
  GenericResponse<Integer> authenticationAuditCleanup();

  
}
