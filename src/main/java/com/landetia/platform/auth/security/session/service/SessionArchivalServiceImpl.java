/*
 * Runs the archiving of old user sessions as one service call. It delegates to the
 * archived-session DAO inside a transaction on the session transaction manager, then wraps the
 * count the DAO returns in an OK response.
 */
package com.landetia.platform.auth.security.session.service;

import com.landetia.platform.auth.security.session.api.service.SessionArchivalService;
import com.landetia.platform.auth.security.session.dao.ArchivedUserSessionDao;
import com.landetia.wx.rest.GenericResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Session archival service implementation.
 */
@Component
public class SessionArchivalServiceImpl implements SessionArchivalService {
  private final ArchivedUserSessionDao archivedUserSessionDao;

  /**
   * Constructor.
   *
   * @param archivedUserSessionDao archived user session DAO
   */
  @Autowired
  public SessionArchivalServiceImpl(final ArchivedUserSessionDao archivedUserSessionDao) {
    this.archivedUserSessionDao = archivedUserSessionDao;
  }

  @Override
  @SessionTx
  public GenericResponse<Integer> archiveOldSessions() {
    // The DAO decides which sessions count as old. No exception is caught here, so a failure
    // propagates instead of producing a non-OK response.
    final int archivedSessions = this.archivedUserSessionDao.archiveOldUserSessions();
    return GenericResponse.ok(archivedSessions);
  }
}
