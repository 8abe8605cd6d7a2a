/*
 * Asynchronous client view of the system property service: each call returns at once and hands its
 * result or failure to the callback, and Util gives out one proxy made on first use.
 */
package com.landetia.wx.common.client.systemproperty;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.wx.common.client.model.ClientSystemProperty;

import java.util.List;

public interface SystemPropertyGWTServiceAsync {

    void loadAll(AsyncCallback<List<ClientSystemProperty>> callback);

    void saveOrUpdate(List<ClientSystemProperty> properties, AsyncCallback<Boolean> callback);

    /**
     * The shared proxy.
     */
    final class Util {

        private static SystemPropertyGWTServiceAsync instance;

        private Util() {
        }

        public static SystemPropertyGWTServiceAsync getInstance() {
            if (instance == null) {
                // GWT's deferred binding builds the RPC proxy from the synchronous interface, and
                // later calls reuse it.
                instance = GWT.create(SystemPropertyGWTService.class);
            }
            return instance;
        }
    }
}
