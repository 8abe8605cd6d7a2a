/*
 * Holds one authentication audit record as a serializable bean: who authenticated, from which host
 * and application, the result and code, an optional message and exception class name, a timestamp
 * and free-form string pairs. The timestamp and the custom-data map are copied on each get and
 * set, so callers never share the mutable instances held inside. Equality and hashing cover every
 * field.
 */
package com.landetia.platform.auth.security.audit.api.resource;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AuthenticationAudit implements Serializable {

  /**
   * Fixed serial version; changing it makes previously serialized records fail to deserialize into
   * this class.
   */
  private static final long serialVersionUID = 6074735285370806489L;

  private Long id;
  private String authResult;
  private String sessionId;
  private String username;
  private String applicationName;
  private String clientHost;
  private String auditMessage;
  private String exceptionClassName;
  /**
   * Defaults to the moment the object is constructed, so an audit whose time is never set still
   * carries one.
   */
  private Date auditTime = new Date();
  private String code;
  /**
   * Starts empty rather than null, so getCustomData, equals and hashCode work on a fresh instance.
   */
  private Map<String, String> customData = new HashMap<>();

  public Long getId() {
    return id;
  }

  public void setId(Long Id) {
    this.id = Id;
  }
  
  public String getAuthResult() {
    return authResult;
  }

  public void setAuthResult(String authResult) {
    this.authResult = authResult;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }
  
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getClientHost() {
    return clientHost;
  }

  public void setClientHost(String clientHost) {
    this.clientHost = clientHost;
  }

  public String getAuditMessage() {
    return auditMessage;
  }

  public void setAuditMessage(String auditMessage) {
    this.auditMessage = auditMessage;
  }

  public String getExceptionClassName() {
    return exceptionClassName;
  }

  public void setExceptionClassName(String exceptionClassName) {
    this.exceptionClassName = exceptionClassName;
  }

  public Date getAuditTime() {
    // Returns a copy, so changing the returned Date leaves the stored time unchanged.
    return new Date(auditTime.getTime());
  }

  public void setAuditTime(Date auditTime) {
    // Copies the argument so later changes to the caller's Date do not alter the audit; a null
    // argument throws NullPointerException.
    this.auditTime = new Date(auditTime.getTime());
  }
  
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public Map<String, String> getCustomData() {
    // Returns a copy, so entries put into the returned map are not stored; to change custom data,
    // build a map and pass it to setCustomData.
    return new HashMap<>(customData);
  }

  public void setCustomData(Map<String, String> customData) {
    // Copies the given map, which must not be null, since the HashMap copy constructor throws
    // NullPointerException on null.
    this.customData = new HashMap<>(customData);
  }

  @Override
  public String toString() {
    // Lists every field except sessionId; username, applicationName, clientHost, auditMessage and
    // exceptionClassName are wrapped in single quotes.
    return new StringBuilder().append("AuthenticationAudit{id=").append(id).append(", authResult=")
                              .append(authResult).append(", username='").append(username)
                              .append('\'').append(", applicationName='").append(applicationName)
                              .append('\'').append(", clientHost='").append(clientHost).append('\'')
                              .append(", auditMessage='").append(auditMessage).append('\'')
                              .append(", exceptionClassName='").append(exceptionClassName)
                              .append('\'').append(", auditTime=").append(auditTime).append('\'')
                              .append(", code=").append(code).append(", customData=").append(customData)
                              .append('}').toString();
  } 

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if ((o == null) || (getClass() != o.getClass())) {
      return false;
    } else {
      AuthenticationAudit that = (AuthenticationAudit) o;
      return Objects.equals(auditTime, that.auditTime) &&
              Objects.equals(auditMessage, that.auditMessage) &&
              Objects.equals(authResult, that.authResult) &&
              Objects.equals(clientHost, that.clientHost) &&
              Objects.equals(id, that.id) &&
              Objects.equals(username, that.username) &&
              Objects.equals(applicationName, that.applicationName) &&
              Objects.equals(exceptionClassName, that.exceptionClassName) &&
              Objects.equals(sessionId, that.sessionId) &&
              Objects.equals(code, that.code) &&
              Objects.equals(customData, that.customData);
    }
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven fields compared in equals, so equal records always get equal hash
    // codes.
    return Objects.hash(auditTime, auditMessage, authResult, clientHost, id, username, applicationName, exceptionClassName, sessionId, code, customData);
  }
}
