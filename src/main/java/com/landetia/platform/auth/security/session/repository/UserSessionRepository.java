package com.landetia.platform.auth.security.session.repository;

import com.landetia.platform.auth.security.session.entity.UserSessionDb;

import java.util.Date;

import javax.persistence.LockModeType;
import javax.persistence.QueryHint;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.QueryHints;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;

/**
 * Definitions for CRUD accesses to {@link UserSessionDb} data.
 */
public interface UserSessionRepository extends CrudRepository<UserSessionDb, String> {

  /**
   * Find one user session.
   *
   * @param id User Session ID
   * @return User Session DB object
   */
  @Lock(LockModeType.PESSIMISTIC_WRITE)
  @QueryHints(value = @QueryHint(name = "javax.persistence.lock.timeout", value = "2000"))
  @Query("SELECT w FROM UserSessionDb w WHERE w.id = :id")
  UserSessionDb findOneForUpdate(@Param("id") String id);

  /**
   * Find all active user sessions.
   *
   * @return user sessions
   */
  @EntityGraph(value = "graph.UserSession.withData")
  Iterable<UserSessionDb> findByStopTimestampIsNull();

  /**
   * Find sessions stopped before the given time.
   *
   * @param expireThreshold Stop time threshold
   *
   * @return sessions with stop time before the threshold
   */
  @EntityGraph(value = "graph.UserSession.withData")
  Iterable<UserSessionDb> findByStopTimestampLessThan(final Date expireThreshold);

  /**
   * Find all sessions by user name.
   *
   * @param username User name
   * @return session
   */
  Iterable<UserSessionDb> findByUserNameIgnoreCase(String username);

  /**
   * Find all sessions for a name_id.
   *
   * @param nameId name_id
   * @return sessions
   */
  Iterable<UserSessionDb> findByNameId(String nameId);

  /**
   * Find the sessions for the organization and application.
   *
   * @param organizationCode organization_code
   * @param applicationCode  application_code
   * @return sessions for the organization and application
   */
  @Query("SELECT w FROM UserSessionDb w WHERE w.primaryOrganizationCode = ?1 AND w.applicationCode = ?2")
  Iterable<UserSessionDb> findByOrgAppName(String organizationCode, String applicationCode);

  /**
   * Find the current sessions for the organization and application.
   *
   * @param organizationCode      organization_code
   * @param applicationCode       application_code
   * @param lastAccessTimeCutOff  last_access_time cut off
   * @return sessions for the organization and application
   */
  @Query("SELECT w FROM UserSessionDb w WHERE w.primaryOrganizationCode = ?1 AND w.applicationCode = ?2 AND w.lastAccessTime > ?3")
  Iterable<UserSessionDb> findCurrentByOrgAppName(String organizationCode, String applicationCode, Date lastAccessTimeCutOff);

  /**
   * Find current active sessions.
   *
   * @param lastAccessTimeCutOff  last_access_time cut off
   * @return sessions that have last access time newer than the cut off time and have a user name
   */
  @Query("SELECT w FROM UserSessionDb w WHERE w.userName IS NOT NULL AND w.lastAccessTime > ?1")
  Iterable<UserSessionDb> findCurrentSessions(Date lastAccessTimeCutOff);

  /**
   * Count current active sessions.
   *
   * @param lastAccessTimeCutOff  last_access_time cut off
   * @return Number of sessions that have last access time newer than cut off time and are authenticated
   */
  @Query("SELECT COUNT(w) FROM UserSessionDb w WHERE w.authenticated = true AND w.lastAccessTime > ?1")
  long countCurrentSessions(Date lastAccessTimeCutOff);

  /**
   * Count current active anonymous sessions.
   *
   * @param lastAccessTimeCutOff  last_access_time cut off
   * @return Number of sessions that have last access time newer than cut off time and are not authenticated and are the anonymous user name
   */
  @Query("SELECT COUNT(w) FROM UserSessionDb w WHERE w.authenticated = false AND w.userName = 'anonymous' AND w.lastAccessTime > ?1")
  long countCurrentAnonymousSessions(Date lastAccessTimeCutOff);
}
