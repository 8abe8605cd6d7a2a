package com.landetia.platform.auth.security.session.api.service;

import com.landetia.wx.rest.GenericResponse;

/**
 * Service for archiving old sessions
 */
public interface SessionArchivalService {

    /**
     * The response entity is an Integer count.
     */
    GenericResponse<Integer> archiveOldSessions();

}
