/*
 * Maps one authentication audit row in the audit schema, plus a side table that holds key/value
 * data per row. Ids come from a database sequence and entity caching is switched off. The DAO
 * fills and reads instances by property copying, so the accessor names form its contract with the
 * API type. Audit time is the only column declared non-null, and its accessors copy the Date both
 * in and out.
 */
package com.landetia.platform.auth.security.audit.entity;

import java.util.Date;
import java.util.Map;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Authentication Audits to be stored in database using JPA
 */
@Entity
@Cacheable(false)
@Table(schema = "audit", name = "authentication_audit")
@SequenceGenerator(name = "audit_seq", schema = "public", sequenceName = "audit_sequence", allocationSize = 1, initialValue = 1000)
public class AuthenticationAuditDb {

    /**
     * Filled from audit_sequence in the public schema on persist; allocationSize 1 takes one
     * sequence value per insert, and initialValue 1000 makes the first id 1000 when the generator
     * creates the sequence.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "audit_seq")
    private Long id;

    @Basic
    @Column(name = "auth_result")
    private String authResult;

    @Basic
    @Column(name = "session_id")
    private String sessionId;

    @Basic
    @Column(name = "username")
    private String username;

    @Basic
    @Column(name = "application_name")
    private String applicationName;

    @Basic
    @Column(name = "client_host")
    private String clientHost;

    @Basic
    @Column(name = "audit_message")
    private String auditMessage;

    @Basic
    @Column(name = "exception_class_name")
    private String exceptionClassName;

    /**
     * Required column; the newest-first query sorts on it and the expiry query compares against
     * it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "audit_timestamp", nullable = false)
    private Date auditTime;

    @Basic
    @Column(name = "code")
    private String code;

    /**
     * Stored in authentication_audit_custom_data as one row per map entry, keyed by
     * custom_data_key and joined back through authentication_audit_id; element collections load
     * lazily by default, so entries are fetched when the map is first accessed.
     */
    @ElementCollection
    @MapKeyColumn(name = "custom_data_key")
    @Column(name = "custom_data_value")
    @CollectionTable(name = "authentication_audit_custom_data", schema = "audit", joinColumns = @JoinColumn(name = "authentication_audit_id"))
    private Map<String, String> customData;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
        // Returns a copy so callers cannot alter the stored timestamp; throws NullPointerException
        // when auditTime was never set.
        return new Date(auditTime.getTime());
    }

    public void setAuditTime(Date auditTime) {
        // Stores a copy of the argument; passing null throws NullPointerException instead of
        // clearing the field, including when the setter is reached through property copying.
        this.auditTime = new Date(auditTime.getTime());
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Map<String, String> getCustomData() {
        // Returns the held map itself, unlike the auditTime accessors, which copy.
        return customData;
    }

    public void setCustomData(Map<String, String> customData) {
        this.customData = customData;
    }
}
