package com.landetia.platform.auth.security.session.entity;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * JPA entity for archived_user_session table.
 */
@Entity
@Cacheable(false)
@Table(name = "archived_user_session", schema = "sessionmgmt")
public class ArchivedUserSessionDb {
  /**
   * Mapping is on the getters, so JPA reads and writes state through these accessors; a mapping
   * annotation placed on a field here would be ignored.
   */
  private String id;
  private Date startTimestamp;
  private Date stopTimestamp;
  private String host;
  private String userName;
  private String applicationCode;
  private String primaryOrganizationCode;
  private String viewContextCode;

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
    // A fresh Date is returned so a caller mutating it cannot change the entity's stored start
    // time; null passes through as null.
    return (startTimestamp != null) ? new Date(startTimestamp.getTime()) : null;
  }

  /**
   * Set start time.
   *
   * @param startTimestamp start time
   */
  public void setStartTimestamp(final Date startTimestamp) {
    // The argument is copied so later changes to the caller's Date do not alter this entity or
    // what gets persisted.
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
    // Same defensive copy as the start time; a null stop time stays null.
    return (stopTimestamp != null) ? new Date(stopTimestamp.getTime()) : null;
  }

  /**
   * Set stop time.
   *
   * @param stopTimestamp stop time
   */
  public void setStopTimestamp(final Date stopTimestamp) {
    // Copied on the way in, for the same reason as the start time setter.
    this.stopTimestamp = (stopTimestamp != null) ? new Date(stopTimestamp.getTime()) : null;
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
    // The parameter is called an application name, but it is stored as the application code and
    // persisted to application_code.
    this.applicationCode = applicationName;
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
    // The parameter is called subscriptionIds, but the value is stored unchanged as the single
    // view_context_code string.
    this.viewContextCode = subscriptionIds;
  }

}
