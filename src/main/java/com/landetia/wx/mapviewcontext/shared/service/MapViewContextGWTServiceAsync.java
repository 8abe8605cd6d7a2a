/*
 * Callback form of the RPC interface for the GWT client: each method mirrors a service method and
 * hands its result to the AsyncCallback. A Void callback gets null on success, and declared
 * exceptions arrive at onFailure.
 */
package com.landetia.wx.mapviewcontext.shared.service;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;

import java.util.List;

/**
 * Client side twin of {@link MapViewContextGWTService}.
 */
public interface MapViewContextGWTServiceAsync {

    void findAllMapViewContexts(AsyncCallback<List<MapViewContext>> callback);

    void saveOrUpdate(MapViewContext mapViewContext, AsyncCallback<MapViewContext> callback);

    void deleteMapViewContext(Long id, AsyncCallback<Void> callback);

    void findAllLayers(AsyncCallback<List<Layer>> callback);

    void saveOrUpdate(Layer layer, AsyncCallback<Layer> callback);

    void deleteLayer(Long id, AsyncCallback<Void> callback);
}
