/*
 * Serves the map view context RPC calls by passing each one unchanged to the injected platform
 * service and returning its result. Refusals and authorization failures thrown there travel back
 * to the GWT client as the declared exceptions. No state is held beyond the service reference.
 */
package com.landetia.wx.mapviewcontext.server;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.service.MapViewContextService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * RPC endpoint of {@link MapViewContextGWTService} over the {@link MapViewContextService}.
 */
public class MapViewContextGWTServiceImpl extends XsrfProtectedBaseGWTService implements MapViewContextGWTService {

    private static final long serialVersionUID = 1L;

    /**
     * Transient because the servlet is serializable; Spring injects the service, so it is not part
     * of the serialized state.
     */
    @Autowired
    private transient MapViewContextService mapViewContextService;

    @Override
    public List<MapViewContext> findAllMapViewContexts() throws VaiUnauthorizedException {
        return mapViewContextService.findAllMapViewContexts();
    }

    /**
     * There are two saveOrUpdate overloads; the call picks one by the static argument type,
     * MapViewContext here and Layer below.
     */
    @Override
    public MapViewContext saveOrUpdate(MapViewContext mapViewContext) throws VaiUnauthorizedException {
        return mapViewContextService.saveOrUpdate(mapViewContext);
    }

    @Override
    public void deleteMapViewContext(Long id) throws CannotDeleteException, VaiUnauthorizedException {
        mapViewContextService.deleteMapViewContext(id);
    }

    @Override
    public List<Layer> findAllLayers() throws VaiUnauthorizedException {
        return mapViewContextService.findAllLayers();
    }

    @Override
    public Layer saveOrUpdate(Layer layer) throws VaiUnauthorizedException {
        return mapViewContextService.saveOrUpdate(layer);
    }

    @Override
    public void deleteLayer(Long id) throws CannotDeleteException, VaiUnauthorizedException {
        mapViewContextService.deleteLayer(id);
    }
}
