/*
 * Serves the admin client's session user data call on the server. It hands the call to the
 * injected session user data service and returns that answer unchanged. A
 * VaiUnknownAccountException from that service passes on to the client.
 */
package com.landetia.platform.webui.admin.ui.panel.server;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.webui.admin.ui.panel.client.SessionUserDataGWTService;
import com.landetia.wx.common.service.BaseGWTService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Answers the admin client with the user data of the current session.
 */
public class SessionUserDataGWTServiceImpl extends BaseGWTService implements SessionUserDataGWTService {

    private static final long serialVersionUID = -2312046515723468301L;

    /**
     * Transient because the servlet is Serializable. The field is filled by Spring injection, not
     * by deserialization.
     */
    @Autowired
    private transient SessionUserDataService sessionUserDataService;

    @Override
    public SessionUserData getSessionUserData() throws VaiUnknownAccountException {
        return sessionUserDataService.getSessionUserData();
    }
}
