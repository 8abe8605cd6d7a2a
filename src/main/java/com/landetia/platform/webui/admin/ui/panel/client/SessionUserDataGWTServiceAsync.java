/*
 * Asynchronous twin of the session user data service: the answer or the failure arrives through
 * the callback.
 */
package com.landetia.platform.webui.admin.ui.panel.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.SessionUserData;

public interface SessionUserDataGWTServiceAsync {

    void getSessionUserData(AsyncCallback<SessionUserData> callback);
}
