/*
 * Stores and reads live user sessions, converting between the UserSession resource and the
 * UserSessionDb entity in both directions. Writes map a resource onto an entity, either a new one
 * or one loaded for update, and save it. Reads fetch entities through the repository and map them
 * back. The "current" queries filter twice. The repository first narrows rows with a cutoff from
 * computeExpireDate, based on the global shiro.session.timeout property. isCurrent then applies
 * each session's own timeout. expireSessions separately marks timed-out open sessions as stopped
 * and expired.
 */
package com.landetia.platform.auth.security.session.dao;

import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.auth.security.session.entity.UserSessionDb;
import com.landetia.platform.auth.security.session.repository.UserSessionRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * <p>
 * DAO for active user sessions.
 *
 */
@Component
public class UserSessionDao {

    private final UserSessionRepository userSessionRepository;

    private final Environment environment;

    @Autowired
    public UserSessionDao(UserSessionRepository userSessionRepository, Environment environment) {
        this.userSessionRepository = userSessionRepository;
        this.environment = environment;
    }

    /**
     * The returned id is the one on the saved entity, which mapSession takes from the resource.
     */
    public String create(UserSession session) {
        UserSessionDb userSessionDb = this.mapSession(session);
        UserSessionDb persistedSession = this.userSessionRepository.save(userSessionDb);
        return persistedSession.getId();
    }

    public UserSession findById(String userSessionId) {
        Optional<UserSessionDb> userSessionDb = this.userSessionRepository.findById(userSessionId);
        // A missing row becomes null through mapVaiSession's null check instead of an exception.
        return this.mapVaiSession(userSessionDb.orElse(null));
    }

    public boolean update(UserSession session) {
        // Returns false without saving when no row has this id. On a hit, mergeSession runs with
        // assignId false, so the stored id is kept and every other field is overwritten, including
        // with nulls.
        UserSessionDb userSessionDb = this.userSessionRepository.findOneForUpdate(session.getId());
        if (userSessionDb != null) {
            this.mergeSession(session, userSessionDb, false);
            this.userSessionRepository.save(userSessionDb);
            return true;
        }
        return false;
    }

    public boolean delete(String sessionId) {
        // Returns false when no row has this id, so callers can tell an absent session from a
        // removed one.
        UserSessionDb userSessionDb = this.userSessionRepository.findOneForUpdate(sessionId);
        if (userSessionDb != null) {
            this.userSessionRepository.delete(userSessionDb);
            return true;
        }
        return false;
    }

    public Collection<UserSession> findAll() {
        Iterable<UserSessionDb> sessionDbs = this.userSessionRepository.findAll();
        return this.mapUserSessions(sessionDbs);
    }

    public Collection<UserSession> findActiveSessions() {
        Iterable<UserSessionDb> sessionDbs = this.userSessionRepository.findByStopTimestampIsNull();
        return this.mapUserSessions(sessionDbs);
    }

    /**
     * The repository cutoff uses the global timeout. mapCurrentUserSessions then drops rows whose
     * own timeout has passed, so the result can be smaller than the repository's result.
     */
    public Collection<UserSession> findCurrent() {
        
        Date expireDate = computeExpireDate();
        Iterable<UserSessionDb> sessionDbs = this.userSessionRepository.findCurrentSessions(expireDate);
        return this.mapCurrentUserSessions(sessionDbs);
    }

    public Collection<UserSession> findAll(final String organizationCode, final String applicationCode) {
        Iterable<UserSessionDb> sessionDbs = this.userSessionRepository.findByOrgAppName(organizationCode,
                applicationCode);
        return this.mapUserSessions(sessionDbs);
    }

    public Collection<UserSession> findCurrent(final String organizationCode, final String applicationCode) {
        
        // Same two-stage filtering as findCurrent(), restricted to the given organization and
        // application codes.
        Date expireDate = computeExpireDate();
        Iterable<UserSessionDb> sessionDbs = this.userSessionRepository.findCurrentByOrgAppName(organizationCode,
                applicationCode, expireDate);
        return this.mapCurrentUserSessions(sessionDbs);
    }

    /**
     * Checks whether the session has been accessed within its timeout.
     * 
     */
    protected boolean isCurrent(UserSessionDb userSession, Date currentTime) {
        boolean result = false;
        // A null session, timeout or last access time makes the result false.
        if (userSession != null && userSession.getTimeout() != null && userSession.getLastAccessTime() != null) {
            if (userSession.getTimeout() < 0) {
                // sessions with negative timeout are not stale
                return true;
            }
            // With last access at 10:00:00 and a timeout of 1,800,000 ms, the deadline is
            // 10:30:00. At 10:29:59 the session is current; at 10:30:00 it is not, because before
            // is strict.
            Date date = new Date(userSession.getLastAccessTime().getTime() + userSession.getTimeout());
            result = currentTime.before(date);
        }
        return result;
    }

    protected Collection<UserSession> mapUserSessions(final Iterable<UserSessionDb> sessionDbs) {
        Collection<UserSession> userSessions = new ArrayList<>();
        for (UserSessionDb userSessionDb : sessionDbs) {
            UserSession session = this.mapVaiSession(userSessionDb);
            userSessions.add(session);
        }
        return userSessions;
    }

    protected Collection<UserSession> mapCurrentUserSessions(final Iterable<UserSessionDb> sessionDbs) {
        // A single timestamp is taken for the whole batch, so every row is judged against the same
        // instant.
        Date currentTime = new Date();
        Collection<UserSession> userSessions = new ArrayList<>();
        for (UserSessionDb userSessionDb : sessionDbs) {
            if (this.isCurrent(userSessionDb, currentTime)) {
                UserSession session = this.mapVaiSession(userSessionDb);
                userSessions.add(session);
            }
        }
        return userSessions;
    }

    /**
     * The entity's applicationCode maps to the resource's applicationName; mergeSession maps it
     * back the other way.
     */
    protected UserSession mapVaiSession(final UserSessionDb userSessionDb) {
        if (userSessionDb == null) {
            return null;
        }
        UserSession session = new UserSession();
        session.setId(userSessionDb.getId());
        session.setStartTimestamp(userSessionDb.getStartTimestamp());
        session.setStopTimestamp(userSessionDb.getStopTimestamp());
        session.setLastAccessTime(userSessionDb.getLastAccessTime());
        session.setExpired(userSessionDb.isExpired());
        session.setHost(userSessionDb.getHost());
        session.setTimeout(userSessionDb.getTimeout());
        session.setAuthenticated(userSessionDb.isAuthenticated());
        session.setApplicationName(userSessionDb.getApplicationCode());
        session.setUserName(userSessionDb.getUserName());
        session.setNameId(userSessionDb.getNameId());
        session.setPrimaryOrganizationCode(userSessionDb.getPrimaryOrganizationCode());
        session.setViewContextCode(userSessionDb.getViewContextCode());
        session.setXsrfToken(userSessionDb.getXsrfToken());
        return session;
    }

    protected UserSessionDb mapSession(final UserSession session) {
        UserSessionDb userSessionDb = new UserSessionDb();
        this.mergeSession(session, userSessionDb, true);
        return userSessionDb;
    }

    /**
     * assignId is true only for new entities from mapSession, so an update never replaces the
     * primary key of a loaded row.
     */
    protected void mergeSession(final UserSession session, UserSessionDb userSessionDb, boolean assignId) {
        if (assignId) {
            userSessionDb.setId(session.getId());
        }
        userSessionDb.setStartTimestamp(session.getStartTimestamp());
        userSessionDb.setStopTimestamp(session.getStopTimestamp());
        userSessionDb.setLastAccessTime(session.getLastAccessTime());
        userSessionDb.setExpired(session.isExpired());
        userSessionDb.setHost(session.getHost());
        userSessionDb.setTimeout(session.getTimeout());
        userSessionDb.setAuthenticated(session.isAuthenticated());
        userSessionDb.setApplicationCode(session.getApplicationName());
        userSessionDb.setUserName(session.getUserName());
        userSessionDb.setNameId(session.getNameId());
        userSessionDb.setPrimaryOrganizationCode(session.getPrimaryOrganizationCode());
        userSessionDb.setViewContextCode(session.getViewContextCode());
        userSessionDb.setXsrfToken(session.getXsrfToken());
    }

    public Long countCurrentSessions() {
        Date fiveMinutesBeforeNow = computeExpireDate();
        // The cutoff comes from computeExpireDate, the configured session timeout, whatever the
        // variable is named.
        return this.userSessionRepository.countCurrentSessions(fiveMinutesBeforeNow);
    }

    /**
     * @return Earliest access time at which a session is still counted as
     *         current.
     */
    public Date computeExpireDate() {
        // Milliseconds; the default 1,800,000 is 30 minutes, so with the property unset the cutoff
        // is now minus 30 minutes.
        Integer sessionTimeout = this.environment.getProperty("shiro.session.timeout", Integer.class, 
                1800000);
        Date now = new Date();
        return new Date(now.getTime() - sessionTimeout);
    }

    public Long countCurrentAnonymousSessions() {
        Date fiveMinutesBeforeNow = computeExpireDate();
        return this.userSessionRepository.countCurrentAnonymousSessions(fiveMinutesBeforeNow);
    }

    public void deleteAllSessionsForUsername(String username) {
        // User names are matched ignoring case, so every session of that user is deleted
        // regardless of how the name was spelled at login.
        this.userSessionRepository.deleteAll(this.userSessionRepository.findByUserNameIgnoreCase(username));
    }

    public void deleteAllSessionsForNameId(String nameId) {
        this.userSessionRepository.deleteAll(this.userSessionRepository.findByNameId(nameId));
    }

    /**
     * Each matching session is stamped with one stop time, which is also written as its last
     * access time; it is flagged expired and saved one by one. The ids of the changed sessions are
     * returned.
     */
    public List<String> expireSessions() {
        List<String> expiredSessions = new ArrayList<>();
        Iterable<UserSessionDb> sessions = userSessionRepository.findByStopTimestampIsNull();
        for (UserSessionDb session : sessions) {
            // Repeats the query's null-stop condition, so a session already stopped is never
            // re-stamped.
            if (session.getStopTimestamp() == null && isTimeout(session)) {
                session.setExpired(true);
                session.setStopTimestamp(new Date());
                session.setLastAccessTime(session.getStopTimestamp());
                userSessionRepository.save(session);
                expiredSessions.add(session.getId());
            }
        }
        return expiredSessions;
    }

    /**
     * Null or negative timeouts never time out. Without a last access time, the start time is
     * used; with neither, the result is false. Example: timeout 600,000 ms, start 10:00, no
     * access, now 10:15 gives expireTime 10:05, so the session has timed out.
     */
    private static boolean isTimeout(UserSessionDb session) {
        Long timeout = session.getTimeout();
        if (timeout == null || timeout < 0) {
            return false;
        }

        Date lastAccessTime = session.getLastAccessTime();
        if (lastAccessTime == null) {
            lastAccessTime = session.getStartTimestamp();
        }
        if (lastAccessTime != null) {
            long expireTimeMillis = System.currentTimeMillis() - timeout;
            Date expireTime = new Date(expireTimeMillis);
            return lastAccessTime.before(expireTime);
        }
        return false;
    }
}
