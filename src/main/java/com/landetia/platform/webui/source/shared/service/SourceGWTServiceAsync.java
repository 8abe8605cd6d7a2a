/*
 * Client-side asynchronous counterpart of the source RPC interface: each method mirrors one remote
 * method by name, takes the same arguments plus a callback that receives the result or the thrown
 * exception, and returns nothing. The nested holder creates the proxy through GWT.create on the
 * remote interface and hands that one instance to every later caller.
 */
package com.landetia.platform.webui.source.shared.service;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.xml.schema.jx.common.v3.CapabilitiesType;
import com.landetia.xml.schema.jx.common.v3.SourceType;

import java.util.List;
import java.util.Map;

/**
 * Async interface for dataSources service.
 * 
 */
public interface SourceGWTServiceAsync {
    /**
     * @see SourceService#getAllSources()
     */
    void getAllSources(AsyncCallback<List<SourceType>> callback);

    /**
     * @see SourceService#getSource(String)
     */
    void getSource(String sourceName, AsyncCallback<SourceType> callback);

    /**
     * @see SourceService#getCapabilitiesBySource(String)
     */
    void getCapabilitiesBySource(String sourceName, AsyncCallback<CapabilitiesType> callback);

    /**
     * @see SourceService#getUnionOfCapabilitiesForSources(List)
     */
    void getUnionOfCapabilitiesForSources(List<String> sourceNames, AsyncCallback<CapabilitiesType> callback);

    /**
     * @see SourceService#saveSourceNameMaps(Map)
     */
    void saveSourceNameMaps(Map<String, Map<String, String>> sourceNameMaps, AsyncCallback<Void> callback);

    /**
     * @see SourceService#getSourceNameMap(String)
     */
    void getSourceNameMap(String sourceName, AsyncCallback<Map<String, String>> callback);

    /**
     * @see SourceService#getSourceNameMaps()
     */
    void getSourceNameMaps(AsyncCallback<Map<String, Map<String, String>>> callback);

    /**
     * Utility class to get the RPC Async interface from client-side code
     */
    public static final class Util {

        /**
         * Cached proxy, null until the first getInstance call.
         */
        private static SourceGWTServiceAsync instance;

        /**
         * Creates the proxy on the first call and returns that same cached instance on every later
         * call.
         */
        public static final SourceGWTServiceAsync getInstance() {
            if (instance == null) {
                instance = (SourceGWTServiceAsync) GWT.create(SourceGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
}
