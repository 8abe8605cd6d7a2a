/*
 * Builds AuthenticationAudit records for success, failure, session expiry and logout, each tagged
 * with a matching result string and code constant. A shared protected builder fills the identity
 * fields, clipping values to MAX_LENGTH characters and turning blank application names and hosts
 * into null. The four public methods then add result and code, and the failure path also stores
 * the exception's class simple name and localized message.
 */
package com.landetia.platform.auth.security.audit.api.service;

import com.landetia.platform.auth.security.audit.api.resource.AuthenticationAudit;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to create authentication audits.
 *
 * <p>
 * Use this class to convert authentication exceptions to audit messages before they are
 * logged with help of {@link AuthAuditService#logAuthenticationAudit(AuthenticationAudit)} method.
 * </p>
 *
 * <p>
 * Authentication audit class attribute values are created from parameters passed to the
 * factory methods. Parameter values longer than {@code MAX_LENGTH} characters are abbreviated.
 * </p>
 *
 */
public class AuthenticationAuditFactory {

  /**
   * Width passed to StringUtils.abbreviate: a 300-character value becomes its first 252 characters
   * plus "...", 255 in all; values of 255 or fewer characters are kept as they are.
   */
  static final Integer MAX_LENGTH = 255;

  /**
   * Values stored in authResult, one per public create method.
   */
  public static final String AUTH_RESULT_FAILED = "FAILED";
  public static final String AUTH_RESULT_SUCCESS = "SUCCESS";
  public static final String AUTH_RESULT_EXPIRE = "EXPIRE";
  public static final String AUTH_RESULT_LOGOUT = "LOGOUT";
  
  /**
   * Values stored in code, paired one-to-one with the result strings above.
   */
  public static final String AUTHENTICATION_SUCCESS_CODE = "VAI_GEN_AUTH_SUCCESS";
  public static final String AUTHENTICATION_FAILURE_CODE = "VAI_GEN_AUTH_FAILURE";
  public static final String AUTHENTICATION_LOGOUT_CODE = "VAI_GEN_AUTH_LOGOUT";
  public static final String AUTHENTICATION_EXPIRED_CODE = "VAI_GEN_AUTH_EXPIRED";

  /**
   * Null inputs stay null because abbreviate and trimToNull pass null through; sessionId and
   * username are only clipped, not trimmed, while a blank application name or host becomes null.
   */
  protected AuthenticationAudit createAuthenticationAudit(final String sessionId, final String username,
                        final String applicationName, final String host, final String realmName) {
    AuthenticationAudit audit = new AuthenticationAudit();
    audit.setSessionId(StringUtils.abbreviate(sessionId, MAX_LENGTH));
    audit.setUsername(StringUtils.abbreviate(username, MAX_LENGTH));
    audit.setApplicationName(StringUtils.abbreviate(StringUtils.trimToNull(applicationName),
                                                                           MAX_LENGTH));
    audit.setClientHost(StringUtils.abbreviate(StringUtils.trimToNull(host), MAX_LENGTH));
    // The realm is recorded only when non-empty, and the "Realm: " prefix counts toward the
    // 255-character limit.
    if (!StringUtils.isEmpty(realmName)) {
      audit.setAuditMessage(StringUtils.abbreviate("Realm: " + realmName, MAX_LENGTH));
    }
    // Stamps the time of creation, replacing the default taken when the audit object was
    // constructed.
    audit.setAuditTime(new Date());
    
    return audit;
  }

  public AuthenticationAudit createAuthenticationFailure(final String username, final String applicationName,
                        final String host, final Throwable authenticationException) {
    // The exception must not be null; its message and class name are read before the audit is
    // built.
    String localizedMessage = authenticationException.getLocalizedMessage();
    String simpleName = authenticationException.getClass().getSimpleName();

    // Failures record no session or realm, so the base audit has no message and the prefix below
    // is empty; a message such as "Bad credentials" is stored as it is.
    AuthenticationAudit audit = createAuthenticationAudit(null, username, applicationName, host,
                                                                                      null);
    audit.setAuthResult(AUTH_RESULT_FAILED);    
    audit.setCode(AUTHENTICATION_FAILURE_CODE);
    
    String prefix = StringUtils.isEmpty(audit.getAuditMessage()) ?
                    "" : audit.getAuditMessage() + ": ";
    audit.setAuditMessage(StringUtils.abbreviate(StringUtils.trimToNull(prefix + localizedMessage),
                                                                           MAX_LENGTH));
    // Only the simple name is kept, so the package is not recorded; an anonymous exception class
    // has an empty simple name, which trimToNull stores as null.
    audit.setExceptionClassName(StringUtils.abbreviate(StringUtils.trimToNull(simpleName),
                                                        MAX_LENGTH));
    return audit;
  }

  /**
   * Unlike failures, keeps the session id and realm message; it differs from the expire and logout
   * methods only in result and code.
   */
  public AuthenticationAudit createAuthenticationSuccess(final String sessionId,
                        final String username, final String applicationName, final String host,
                        final String realmName) {
    AuthenticationAudit audit = createAuthenticationAudit(sessionId, username, applicationName,
                                                                             host, realmName);
    audit.setAuthResult(AUTH_RESULT_SUCCESS);
    audit.setCode(AUTHENTICATION_SUCCESS_CODE);
    
    return audit;
  }

  public AuthenticationAudit createAuthenticationExpire(final String sessionId, final String username,
                        final String applicationName, final String host, final String realmName) {
    AuthenticationAudit audit = createAuthenticationAudit(sessionId, username, applicationName,
                                                                             host, realmName);
    audit.setAuthResult(AUTH_RESULT_EXPIRE);
    audit.setCode(AUTHENTICATION_EXPIRED_CODE);
    
    return audit;
  }

  public AuthenticationAudit createAuthenticationLogout(final String sessionId, final String username, 
                        final String applicationName, final String host, final String realmName) {
    AuthenticationAudit audit = createAuthenticationAudit(sessionId, username, applicationName,
                                                                             host, realmName);
    audit.setAuthResult(AUTH_RESULT_LOGOUT);
    audit.setCode(AUTHENTICATION_LOGOUT_CODE);
    
    return audit;
  }
}
