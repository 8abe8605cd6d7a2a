package com.landetia.platform.webui.mapviewcontext.api.service;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoFormatType;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoService;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerType;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapExtent;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.vsoweb.client.exceptions.ObjectAlreadyExistsException;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;
import com.landetia.wx.common.shared.exceptions.DataNotAvailableException;

import java.util.List;

/**
 * Map view contexts and the layers, styles, reference systems, extents, menu items, formats, services and
 * layer types they are made of. Reading needs the VIEW_CONTEXT_MAP read or admin permission, changing needs
 * admin. Objects are returned as client copies, detached from the store.
 */
public interface MapViewContextService {

    /**
     * Looks up by id. The overload below looks up by name, which is the key
     * importExistingMapViewContext matches on.
     */
    MapViewContext findMapViewContext(Long id) throws VaiUnauthorizedException;

    MapViewContext findMapViewContext(String name) throws VaiUnauthorizedException;

    List<MapViewContext> findAllMapViewContexts() throws VaiUnauthorizedException;

    /**
     * The map view contexts of the view context of the current session, for users of the session's application
     * too.
     */
    List<MapViewContext> findCurrentSessionMapViewContexts() throws VaiUnauthorizedException;

    /**
     * Creates the map view context when it has no id, else updates it, with its layer usages.
     */
    MapViewContext saveOrUpdate(MapViewContext clientMapViewContext) throws VaiUnauthorizedException;

    /**
     * Refused while a view context still lists the map view context.
     */
    void deleteMapViewContext(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    /**
     * Stores a map view context of another system as a new one, sharing the stored layers, reference systems
     * and menu items of the same titles or codes.
     */
    MapViewContext importNewMapViewContext(MapViewContext clientMapViewContext)
            throws ObjectAlreadyExistsException, VaiUnauthorizedException;

    /**
     * Batch form of importNewMapViewContext, declaring the same exceptions.
     */
    int importNewMapViewContexts(List<MapViewContext> clientMapViewContexts)
            throws ObjectAlreadyExistsException, VaiUnauthorizedException;

    /**
     * Replaces the stored map view context of the same name with the given one.
     */
    void importExistingMapViewContext(MapViewContext clientMapViewContext)
            throws DataNotAvailableException, VaiUnauthorizedException;

    Layer findLayer(Long id) throws VaiUnauthorizedException;

    Layer findLayer(String name) throws VaiUnauthorizedException;

    /**
     * The layers of supported layer types.
     */
    List<Layer> findAllLayers() throws VaiUnauthorizedException;

    /**
     * saveOrUpdate is overloaded by argument type, so a bare null argument is ambiguous and needs
     * a cast.
     */
    Layer saveOrUpdate(Layer clientLayer) throws VaiUnauthorizedException;

    /**
     * Refused while a map view context still uses the layer.
     */
    void deleteLayer(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    SRSDefinition findSRSDefinition(Long id) throws VaiUnauthorizedException;

    List<SRSDefinition> findAllSRSDefinitions() throws VaiUnauthorizedException;

    SRSDefinition saveOrUpdate(SRSDefinition clientSrsDefinition) throws VaiUnauthorizedException;

    /**
     * Refused while a map, layer or area still uses the reference system.
     */
    void deleteSRSDefinition(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    /**
     * Extents have no lookup by id, so callers pick from this list.
     */
    List<MapExtent> findAllMapExtents() throws VaiUnauthorizedException;

    MapExtent saveOrUpdate(MapExtent clientMapExtent) throws VaiUnauthorizedException;

    /**
     * Refused while a map view context still uses the extent.
     */
    void deleteMapExtent(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    MapMenuItem findMapMenuItem(Long id) throws VaiUnauthorizedException;

    List<MapMenuItem> findAllMapMenuItems() throws VaiUnauthorizedException;

    MapMenuItem saveOrUpdate(MapMenuItem clientMapMenuItem) throws VaiUnauthorizedException;

    /**
     * Unlike the deletes of contexts, layers, reference systems and extents, this one declares no
     * CannotDeleteException.
     */
    void deleteMapMenuItem(Long id) throws VaiUnauthorizedException;

    GeoFormatType findGeoFormatType(Long id) throws VaiUnauthorizedException;

    List<GeoFormatType> findAllGeoFormatTypes() throws VaiUnauthorizedException;

    GeoFormatType saveOrUpdate(GeoFormatType geoFormatType) throws VaiUnauthorizedException;

    /**
     * Declares no CannotDeleteException either.
     */
    void deleteGeoFormatType(Long id) throws VaiUnauthorizedException;

    GeoService findGeoService(Long id) throws VaiUnauthorizedException;

    List<GeoService> findAllGeoServices() throws VaiUnauthorizedException;

    GeoService saveOrUpdate(GeoService clientGeoService) throws VaiUnauthorizedException;

    /**
     * Declares no CannotDeleteException either.
     */
    void deleteGeoService(Long id) throws VaiUnauthorizedException;

    LayerType findLayerType(Long id) throws VaiUnauthorizedException;

    /**
     * The supported layer types.
     */
    List<LayerType> findAllLayerTypes() throws VaiUnauthorizedException;

    LayerType saveOrUpdate(LayerType clientLayerType) throws VaiUnauthorizedException;

    /**
     * Declares no CannotDeleteException either.
     */
    void deleteLayerType(Long id) throws VaiUnauthorizedException;
}
