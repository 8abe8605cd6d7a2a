package com.landetia.wx.desktop.service;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.wx.common.shared.exceptions.BusinessLogicException;

/**
 * Stores the desktop of each application.
 */
public interface DesktopService {

    /**
     * @param applicationCode code of the application
     * @return the stored desktop of the application, or null when it has none
     * @throws VaiUnauthorizedException when the caller may not read the application's desktop
     */
    Desktop getApplicationDesktop(String applicationCode) throws VaiUnauthorizedException;

    /**
     * Stores the desktop as the application's desktop, replacing any it had.
     *
     * @param applicationCode code of the application
     * @param desktop         the desktop; its id and application code are not used
     * @throws VaiUnauthorizedException when the caller may not administer the application's desktop
     */
    void setApplicationDesktop(String applicationCode, Desktop desktop) throws VaiUnauthorizedException;

    /**
     * Deletes a stored desktop.
     *
     * @param desktop the desktop, as read from this service
     * @throws VaiUnauthorizedException when the caller may not administer the application's desktop
     * @throws BusinessLogicException   when the desktop is not stored
     */
    void delete(Desktop desktop) throws VaiUnauthorizedException, BusinessLogicException;
}
