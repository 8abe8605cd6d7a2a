package com.landetia.platform.auth.security.session.entity;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.NamedEntityGraphs;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * JPA entity for user_session table.
 */
@Entity
@Cacheable(false)
@Table(name = "user_session", schema = "sessionmgmt")
@NamedEntityGraphs(@NamedEntityGraph(name = "graph.UserSession.withData", attributeNodes = {
    @NamedAttributeNode("startTimestamp"),
    @NamedAttributeNode("stopTimestamp"),
    @NamedAttributeNode("lastAccessTime"),
    @NamedAttributeNode("timeout"),
    @NamedAttributeNode("expired"),
    @NamedAttributeNode("host"),
    @NamedAttributeNode("userName"),
    @NamedAttributeNode("applicationCode"),
    @NamedAttributeNode("primaryOrganizationCode"),
    @NamedAttributeNode("viewContextCode"),
    @NamedAttributeNode("authenticated"),
    @NamedAttributeNode("xsrfToken")
}))
public class UserSessionDb {
  // Mapping is on the getters, so JPA uses property access; the named entity graph above must list
  // these property names, and nameId is left out of it.
  private String id;
  private Date startTimestamp;
  private Date stopTimestamp;
  private Date lastAccessTime;
  private Long timeout;
  private Boolean expired;
  private String host;
  private String userName;
  private String nameId;
  private String applicationCode;
  private String primaryOrganizationCode;
  private String viewContextCode;
  private Boolean authenticated;
  private String xsrfToken;

  /**
   * Get id.
   *
   * @return id
   */
  @Id
  public String getId() {
    return id;
  }

  /**
   * Set id.
   *
   * @param id id
   */
  public void setId(final String id) {
    this.id = id;
  }

  /**
   * Get start time.
   *
   * @return start time
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "start_timestamp")
  public Date getStartTimestamp() {
    // A copy is returned so callers cannot mutate the stored start time through the result; null
    // stays null.
    return (startTimestamp != null) ? new Date(startTimestamp.getTime()) : null;
  }

  /**
   * Set start time.
   *
   * @param startTimestamp start time
   */
  public void setStartTimestamp(final Date startTimestamp) {
    // The incoming Date is copied so later changes to the caller's object do not leak into the
    // entity.
    this.startTimestamp = (startTimestamp != null) ? new Date(startTimestamp.getTime()) : null;
  }

  /**
   * Get stop time.
   *
   * @return stop time
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "stop_timestamp")
  public Date getStopTimestamp() {
    return (stopTimestamp != null) ? new Date(stopTimestamp.getTime()) : null;
  }

  /**
   * Set stop time.
   *
   * @param stopTimestamp stop time
   */
  public void setStopTimestamp(final Date stopTimestamp) {
    // A null stop time is what findByStopTimestampIsNull treats as an active session, so null must
    // pass through unchanged.
    this.stopTimestamp = (stopTimestamp != null) ? new Date(stopTimestamp.getTime()) : null;
  }

  /**
   * Get last access time.
   *
   * @return last access time
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "last_access_time")
  public Date getLastAccessTime() {
    // Copied so that changing the returned Date cannot move the last access time that the
    // current-session queries compare against.
    return (lastAccessTime != null) ? new Date(lastAccessTime.getTime()) : null;
  }

  /**
   * Set last access time.
   *
   * @param lastAccessTime last access time
   */
  public void setLastAccessTime(final Date lastAccessTime) {
    // Copied on the way in; the repository's cut-off queries compare this value with a strict
    // greater-than.
    this.lastAccessTime = (lastAccessTime != null) ? new Date(lastAccessTime.getTime()) : null;
  }

  /**
   * Get timeout.
   *
   * @return timeout
   */
  @Basic
  @Column(name = "timeout")
  public Long getTimeout() {
    return timeout;
  }

  /**
   * Set timeout.
   *
   * @param timeout timeout
   */
  public void setTimeout(final Long timeout) {
    this.timeout = timeout;
  }

  /**
   * Is session expired.
   *
   * @return Is session expired.
   */
  @Basic
  @Column(name = "expired")
  public Boolean isExpired() {
    // A null column reads as false, so callers never see null even though the stored field can be
    // null.
    return (expired != null) ? expired : Boolean.FALSE;
  }

  /**
   * Set session as expired.
   *
   * @param expired Is session expired
   */
  public void setExpired(final Boolean expired) {
    // Null is kept as given; only the getter turns it into false.
    this.expired = expired;
  }

  /**
   * Get host.
   *
   * @return host
   */
  @Basic
  @Column(name = "host")
  public String getHost() {
    return host;
  }

  /**
   * Set host.
   *
   * @param host host
   */
  public void setHost(final String host) {
    this.host = host;
  }

  /**
   * Get user name.
   *
   * @return user name
   */
  @Basic
  @Column(name = "user_name")
  public String getUserName() {
    return userName;
  }

  /**
   * Set user name.
   *
   * @param userName user name
   */
  public void setUserName(final String userName) {
    this.userName = userName;
  }

  /**
   * Get name id.
   *
   * @return name id
   */
  @Basic
  @Column(name = "name_id")
  public String getNameId() {
    return nameId;
  }

  /**
   * Set name id.
   *
   * @param nameId name id
   */
  public void setNameId(final String nameId) {
    this.nameId = nameId;
  }

  /**
   * Get application.
   *
   * @return application name
   */
  @Basic
  @Column(name = "application_code")
  public String getApplicationCode() {
    return applicationCode;
  }

  /**
   * Set application name.
   *
   * @param applicationName application name
   */
  public void setApplicationCode(final String applicationName) {
    this.applicationCode = applicationName;
  }

  /**
   * Get authenticated.
   *
   * @return authenticated
   */
  @Basic
  @Column(name = "authenticated")
  public Boolean isAuthenticated() {
    // Null reads as false here, but the count queries compare the column itself, so a row with a
    // null authenticated value is counted by neither countCurrentSessions nor
    // countCurrentAnonymousSessions.
    return (authenticated != null) ? authenticated : Boolean.FALSE;
  }

  /**
   * Set authenticated.
   *
   * @param authenticated authenticated
   */
  public void setAuthenticated(final Boolean authenticated) {
    this.authenticated = authenticated;
  }

  /**
   * Get primary organization.
   *
   * @return primary organization code
   */
  @Basic
  @Column(name = "primary_organization_code")
  public String getPrimaryOrganizationCode() {
    return primaryOrganizationCode;
  }

  /**
   * Set primary organization code.
   *
   * @param primaryOrganizationCode primary organization code
   */
  public void setPrimaryOrganizationCode(final String primaryOrganizationCode) {
    this.primaryOrganizationCode = primaryOrganizationCode;
  }

  /**
   * Get view context codes.
   *
   * @return view context codes
   */
  @Basic
  @Column(name = "view_context_code")
  public String getViewContextCode() {
    return viewContextCode;
  }

  /**
   * Set view context codes.
   *
   * @param subscriptionIds view context codes
   */
  public void setViewContextCode(final String subscriptionIds) {
    // The parameter name says subscription ids, but the value is stored unchanged as the view
    // context code.
    this.viewContextCode = subscriptionIds;
  }

  /**
   * Get xsrf token.
   *
   * @return xsrf token
   */
  @Basic
  @Column(name = "xsrf_token")
  public String getXsrfToken() {
    return xsrfToken;
  }

  /**
   * Set xsrf token.
   *
   * @param xsrfToken xsrf token
   */
  public void setXsrfToken(final String xsrfToken) {
    this.xsrfToken = xsrfToken;
  }
}
