/*
 * Moves sessions whose stop time lies further back than a configurable retention period from the
 * live session table into an archive table. archiveOldUserSessions gets a cutoff from
 * computeArchivalDate and loads the sessions stopped before it. For each session with a real user
 * name, it builds a copy with createArchivedUserSessionDb and saves that copy. It then deletes the
 * live row. Rows with no user name and anonymous rows are deleted without being archived.
 */
package com.landetia.platform.auth.security.session.dao;

import com.landetia.platform.auth.security.session.entity.ArchivedUserSessionDb;
import com.landetia.platform.auth.security.session.entity.UserSessionDb;
import com.landetia.platform.auth.security.session.repository.ArchivedUserSessionRepository;
import com.landetia.platform.auth.security.session.repository.UserSessionRepository;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * <p>
 * DAO for archiving user sessions.
 *
 */
@Component
public class ArchivedUserSessionDao {

    public static final String ANONYMOUS_USERNAME = "anonymous";

    /**
     * Equals 86,400,000 ms, one day, and is the retention used when the archive property is not
     * set.
     */
    public static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

    private final UserSessionRepository userSessionRepository;

    private final ArchivedUserSessionRepository archivedUserSessionRepository;

    private final Environment environment;

    @Autowired
    public ArchivedUserSessionDao(UserSessionRepository userSessionRepository,
            ArchivedUserSessionRepository archivedUserSessionRepository, Environment environment) {
        this.userSessionRepository = userSessionRepository;
        this.archivedUserSessionRepository = archivedUserSessionRepository;
        this.environment = environment;
    }

    /**
     * Archives user sessions in the database that were stopped too long ago
     * based on the property shiro.session.archive.
     *
     * @return Number of sessions archived.
     */
    public int archiveOldUserSessions() {
        int archivedSessions = 0;
        Date archivalDate = computeArchivalDate();
        Iterable<UserSessionDb> oldSessions = userSessionRepository.findByStopTimestampLessThan(archivalDate);
        for (UserSessionDb oldSession : oldSessions) {
            // A null user name or the anonymous name skips the archive copy, but the row is still
            // deleted below, so the returned count covers only the copies written.
            if (oldSession.getUserName() != null && !ANONYMOUS_USERNAME.equals(oldSession.getUserName())) {
                ArchivedUserSessionDb archivedUserSessionDb = createArchivedUserSessionDb(oldSession);
                this.archivedUserSessionRepository.save(archivedUserSessionDb);
                archivedSessions++;
            }
            this.userSessionRepository.delete(oldSession);
        }
        return archivedSessions;
    }

    /**
     * Copies only identity, application, host, organization, start and stop times, user name and
     * view context. Timeout, last access, expiry, authentication, name id and xsrf token are not
     * carried into the archive.
     */
    protected ArchivedUserSessionDb createArchivedUserSessionDb(UserSessionDb userSessionDb) {
        ArchivedUserSessionDb archivedUserSessionDb = new ArchivedUserSessionDb();
        archivedUserSessionDb.setId(userSessionDb.getId());
        archivedUserSessionDb.setApplicationCode(userSessionDb.getApplicationCode());
        archivedUserSessionDb.setHost(userSessionDb.getHost());
        archivedUserSessionDb.setPrimaryOrganizationCode(userSessionDb.getPrimaryOrganizationCode());
        archivedUserSessionDb.setStartTimestamp(userSessionDb.getStartTimestamp());
        archivedUserSessionDb.setStopTimestamp(userSessionDb.getStopTimestamp());
        archivedUserSessionDb.setUserName(userSessionDb.getUserName());
        archivedUserSessionDb.setViewContextCode(userSessionDb.getViewContextCode());
        return archivedUserSessionDb;
    }

    /**
     * Computes the earliest date after which sessions will be retained in the
     * database.
     *
     * @return Sessions stopped before this date are archived.
     */
    protected Date computeArchivalDate() {
        // The property is read in milliseconds. Unset, the cutoff is now minus 86,400,000, exactly
        // 24 hours back. If it is set to 3,600,000, a session stopped 90 minutes ago is older than
        // the cutoff and is archived.
        Long archiveTime = this.environment.getProperty("shiro.session.archive", Long.class, new Long(MILLIS_IN_DAY));
        Date now = new Date();
        return new Date(now.getTime() - archiveTime);
    }
}
