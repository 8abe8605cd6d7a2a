package com.landetia.wx.mapviewcontext.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;

import java.util.List;

/**
 * Map view contexts and their layers for the GWT client.
 */
@RemoteServiceRelativePath("admin/mapViewContextService")
public interface MapViewContextGWTService extends RemoteService {

    /**
     * Every method here needs a twin in MapViewContextGWTServiceAsync with the same name and
     * parameters plus a last AsyncCallback.
     */
    List<MapViewContext> findAllMapViewContexts() throws VaiUnauthorizedException;

    MapViewContext saveOrUpdate(MapViewContext mapViewContext) throws VaiUnauthorizedException;

    /**
     * Refused with a {@link CannotDeleteException} telling why while a view context uses the map view context.
     */
    void deleteMapViewContext(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    /**
     * Layer methods share this endpoint path with the map view context methods.
     */
    List<Layer> findAllLayers() throws VaiUnauthorizedException;

    Layer saveOrUpdate(Layer layer) throws VaiUnauthorizedException;

    /**
     * Refused with a {@link CannotDeleteException} telling why while a map view context uses the layer.
     */
    void deleteLayer(Long id) throws CannotDeleteException, VaiUnauthorizedException;
}
