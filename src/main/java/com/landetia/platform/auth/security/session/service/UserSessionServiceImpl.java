/*
 * Turns user-session DAO operations into GenericResponse results for the session service
 * interface. Each method makes one call to the injected DAO. Reads run in the class-level
 * read-only transaction on the session transaction manager, while the create, update, delete and
 * expire methods carry their own @SessionTx so that they run writable. Single-session lookups and
 * changes map a null or false result to notFound, while the bulk deletes and the queries always
 * answer ok, even when nothing matched.
 */
package com.landetia.platform.auth.security.session.service;

import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.auth.security.session.api.service.UserSessionService;
import com.landetia.platform.auth.security.session.dao.UserSessionDao;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * User session service implementation.
 */
@Component
@SessionTx(readOnly = true)
public class UserSessionServiceImpl implements UserSessionService {
  /**
   * User session DAO object.
   */
  private final UserSessionDao sessionDao;

  @Autowired
  public UserSessionServiceImpl(final UserSessionDao sessionDao) {
    this.sessionDao = sessionDao;
  }

  /**
   * A method-level annotation overrides the class-level read-only one, so this write takes the
   * annotation's default readOnly of false.
   */
  @SessionTx
  @Override
  public GenericResponse<String> createSession(final UserSession userSession) {
    return GenericResponse.ok(this.sessionDao.create(userSession));
  }

  @Override
  public GenericResponse<UserSession> findSession(final String userSessionId) {
    final UserSession userSession = this.sessionDao.findById(userSessionId);
    // A null from the DAO means no session has that id, and it becomes notFound rather than
    // ok(null).
    if (userSession != null) {
      return GenericResponse.ok(userSession);
    } else {
      return GenericResponse.notFound();
    }
  }

  @SessionTx
  @Override
  public GenericResponse<String> updateSession(final UserSession userSession) {
    // A false return means no stored session matched. The id returned on success is read from the
    // argument, not from storage.
    if (this.sessionDao.update(userSession)) {
      return GenericResponse.ok(userSession.getId());
    } else {
      return GenericResponse.notFound();
    }
  }

  @SessionTx
  @Override
  public GenericResponse<String> deleteSession(final String userSessionId) {
    if (this.sessionDao.delete(userSessionId)) {
      return GenericResponse.ok(userSessionId);
    } else {
      return GenericResponse.notFound();
    }
  }

  @SessionTx
  @Override
  public GenericResponse<Void> deleteSessions(final String username) {
    // No count is checked, so a user with no sessions still gets ok.
    this.sessionDao.deleteAllSessionsForUsername(username);
    return GenericResponse.ok();
  }

  @SessionTx
  @Override
  public GenericResponse<Void> deleteNameIdSessions(final String nameId) {
    this.sessionDao.deleteAllSessionsForNameId(nameId);
    return GenericResponse.ok();
  }

  @Override
  public GenericResponse<Collection<UserSession>> findActiveSessions() {
    return GenericResponse.ok(this.sessionDao.findActiveSessions());
  }

  @Override
  public GenericResponse<Collection<UserSession>> findActiveSessions(final String organizationCode, final String applicationCode) {
    // This overload calls findAll, while the no-argument one calls findActiveSessions. Which rows
    // count as active is left to the DAO.
    return GenericResponse.ok(this.sessionDao.findAll(organizationCode, applicationCode));
  }

  @Override
  public GenericResponse<Collection<UserSession>> findCurrentSessions() {
    return GenericResponse.ok(this.sessionDao.findCurrent());
  }

  @Override
  public GenericResponse<Long> countCurrentSessions() {
    return GenericResponse.ok(this.sessionDao.countCurrentSessions());
  }

  @Override
  public GenericResponse<Long> countCurrentAnonymousSessions() {
    return GenericResponse.ok(this.sessionDao.countCurrentAnonymousSessions());
  }

  @Override
  public GenericResponse<Collection<UserSession>> findCurrentSessions(final String organizationCode, final String applicationCode) {
    return GenericResponse.ok(this.sessionDao.findCurrent(organizationCode, applicationCode));
  }

  @SessionTx
  @Override
  public GenericResponse<List<String>> expireSessions() {
    // The result can be an empty list, and it is still wrapped in ok.
    final List<String> expiredSessions = this.sessionDao.expireSessions();
    return GenericResponse.ok(expiredSessions);
  }
}
