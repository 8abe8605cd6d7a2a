package com.landetia.platform.webui.admin.ui.panel.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;

/**
 * GWT-RPC service that gives the admin client the data of the logged-in user's session.
 */
@RemoteServiceRelativePath("admin/sessionUserDataService")
public interface SessionUserDataGWTService extends RemoteService {

    /**
     * @return the user data of the current session
     * @throws VaiUnknownAccountException when the session has no known account
     */
    SessionUserData getSessionUserData() throws VaiUnknownAccountException;
}
