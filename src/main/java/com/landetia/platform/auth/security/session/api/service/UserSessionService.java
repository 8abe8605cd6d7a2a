package com.landetia.platform.auth.security.session.api.service;

import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collection;
import java.util.List;

/**
 * Service for user sessions. All of the Create/Read/Update/Delete (CRUD) operations return a
 * {@code GenericResponse}, also in the case of success.
 */
public interface UserSessionService {

    /**
     * Creates a session
     *
     * @param session    the {@code UserSession} to create
     * @return the response with the newly created session id as the response entity
     */
    GenericResponse<String> createSession(UserSession session);

    /**
     * Finds the session based on the given identifier
     *
     * @param sessionId   the identifier to use to find the session
     * @return the response with a fully constructed {@code UserSession} representation
     */
    GenericResponse<UserSession> findSession(String sessionId);

    /**
     * Updates a session
     *
     * @param session    the {@code UserSession} to update
     * @return the response with the updated session id as the response entity
     */
    GenericResponse<String> updateSession(final UserSession session);

    /**
     * Deletes a session
     *
     * @param sessionId the session identifier to delete
     * @return the response with a session id as the response entity
     */
    GenericResponse<String> deleteSession(final String sessionId);

    /**
     * Delete all the sessions having same nameId
     *
     * @param nameId the nameId of the sessions to be deleted
     * @return the response with no content
     */
    GenericResponse<Void> deleteSessions(final String nameId);

    /**
     * Removes the sessions with the given nameId
     *
     * @param nameId the identifier associated with the session
     * @return the response with no content
     */
    GenericResponse<Void> deleteNameIdSessions(String nameId);

    /**
     * Find all the active user sessions
     *
     * @return a list of {@code UserSession} objects
     */
    GenericResponse<Collection<UserSession>> findActiveSessions();

    /**
     * Find all the active user sessions having the specified user name and application name
     *
     * @param userName        userName whose sessions need to be fetched
     * @param applicationName application name which we are looking for
     * @return a list of {@code UserSession} objects
     */
    GenericResponse<Collection<UserSession>> findActiveSessions(String userName, String applicationName);


    /**
     * Gets the current {@code UserSession}s.
     *
     * @return a list of the current {@code UserSession}s
     */
    GenericResponse<Collection<UserSession>> findCurrentSessions();

    /**
     * Gets a count of the current anonymous {@code UserSession}s
     *
     * @return a count of the current anonymous {@code UserSession}s
     */
    GenericResponse<Long> countCurrentAnonymousSessions();

    /**
     * Gets a count of the current {@code UserSession}s
     *
     * @return a count of the current {@code UserSession}s
     */
    GenericResponse<Long> countCurrentSessions();

    /**
     * Finds the current {@code UserSession}s associated with the userName and applicationName
     *
     * @param userName        the user name of the sessions
     * @param applicationName the application name of the sessions
     * @return a list of {@code UserSession}s associated with the user and application
     */
    GenericResponse<Collection<UserSession>> findCurrentSessions(String userName, String applicationName);

    /**
     * Expires sessions
     *
     * @return the response with the list of expired session ids
     */
    GenericResponse<List<String>> expireSessions();
}
