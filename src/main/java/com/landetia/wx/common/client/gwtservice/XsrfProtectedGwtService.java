package com.landetia.wx.common.client.gwtservice;

import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.HasRpcToken;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.rpc.XsrfToken;
import com.google.gwt.user.client.rpc.XsrfTokenService;
import com.google.gwt.user.client.rpc.XsrfTokenServiceAsync;

/**
 * Gives GWT-RPC services the XSRF token of the session before XSRF protected calls. The token is
 * fetched once from the token service at {@code <module base>/xsrf} and then reused.
 */
public class XsrfProtectedGwtService {

    /**
     * Path of the token service, relative to the module base URL.
     */
    public static final String XSRF_SERVICE_PATH = "xsrf";

    /**
     * Created lazily without locking; the GWT client runs on one thread.
     */
    private static XsrfProtectedGwtService instance;

    private XsrfToken token;

    public static XsrfProtectedGwtService get() {
        if (instance == null) {
            instance = new XsrfProtectedGwtService();
        }
        return instance;
    }

    /**
     * Sets the token on the service proxy and then calls the callback; a service that takes no
     * token goes straight to the callback.
     *
     * @param serviceAsync the asynchronous service proxy
     * @param callback     told when the proxy is ready, or why the token could not be had
     */
    public void checkToken(final Object serviceAsync, final Callback<Void, Throwable> callback) {
        // Proxies that take no token are not XSRF protected, so nothing is fetched for them.
        if (!(serviceAsync instanceof HasRpcToken)) {
            callback.onSuccess(null);
            return;
        }
        // Once fetched, the token is reused for the life of the page and never refreshed.
        if (token != null) {
            ((HasRpcToken) serviceAsync).setRpcToken(token);
            callback.onSuccess(null);
            return;
        }
        // Calls made before the first token arrives each fetch their own token; the last answer is
        // the one kept.
        XsrfTokenServiceAsync tokenService = GWT.create(XsrfTokenService.class);
        ((ServiceDefTarget) tokenService).setServiceEntryPoint(GWT.getModuleBaseURL() + XSRF_SERVICE_PATH);
        tokenService.getNewXsrfToken(new AsyncCallback<XsrfToken>() {
            @Override
            public void onSuccess(final XsrfToken result) {
                token = result;
                ((HasRpcToken) serviceAsync).setRpcToken(result);
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(final Throwable caught) {
                // The token stays null, so the next call tries the fetch again.
                callback.onFailure(caught);
            }
        });
    }
}
