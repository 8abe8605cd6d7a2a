package com.landetia.platform.webui.mapviewcontext.service;

import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.auth.subscription.api.service.ViewContextService;
import com.landetia.platform.webui.mapviewcontext.api.resource.BoundingBox;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoFormatType;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoProcessing;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoService;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerTimeSupport;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerType;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerUsage;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapExtent;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapLegend;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewBoundingBox;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewGeneral;
import com.landetia.platform.webui.mapviewcontext.api.resource.OnlineResourceType;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.platform.webui.mapviewcontext.api.resource.ServerDefinition;
import com.landetia.platform.webui.mapviewcontext.api.resource.Style;
import com.landetia.platform.webui.mapviewcontext.api.service.MapViewContextService;
import com.landetia.vsoweb.WxTx;
import com.landetia.vsoweb.client.exceptions.ObjectAlreadyExistsException;
import com.landetia.vsoweb.dao.MapViewContextDao;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;
import com.landetia.wx.common.shared.exceptions.DataNotAvailableException;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * MapViewContextServiceImpl
 *
 * Implementation of the public interface for working with the domain
 * object collection called Map View Contexts.
 * It acts as a facade for the dao layer.
 */
@Component
@WxTx
public class MapViewContextServiceImpl implements MapViewContextService {
    private static final Logger logger = Logger.getLogger(MapViewContextServiceImpl.class.getName());
    private final MapViewContextDao mapViewContextDao;
    private final PermissionService permissionService;
    private final SessionUserDataService sessionUserDataService;
    private final ViewContextService viewContextService;
    private final I18NMessages<MapViewContextMessages> messages;

    /**
     * Simple constructor.
     */
    @Autowired
    public MapViewContextServiceImpl(MapViewContextDao mapViewContextDao,
                                     PermissionService permissionService,
                                     SessionUserDataService sessionUserDataService,
                                     ViewContextService viewContextService,
                                     I18NMessages<MapViewContextMessages> messages) {
        this.mapViewContextDao = mapViewContextDao;
        this.permissionService = permissionService;
        this.sessionUserDataService = sessionUserDataService;
        this.viewContextService = viewContextService;
        this.messages = messages;
    }

    /**
     * Checks to see if the user is permitted to admin permissions.
     *
     * @throws VaiUnauthorizedException if not permitted.
     */
    protected void assertAdminPermitted()
            throws VaiUnauthorizedException {

        // Only ADMIN is accepted, so READ alone never passes. Every create, update, import and
        // delete entry point goes through this check.
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT_MAP, GenericPermission.ADMIN)) {
            throw new VaiUnauthorizedException();
        }
    }

    /**
     * Checks to see if the user is permitted to read permissions.
     *
     * @throws VaiUnauthorizedException if not permitted.
     */
    protected void assertReadPermitted()
            throws VaiUnauthorizedException {

        // ADMIN implies read access here, so a user holding only ADMIN can still use every read
        // method.
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT_MAP, GenericPermission.READ) &&
                !permissionService.isPermitted(GenericPermission.VIEW_CONTEXT_MAP, GenericPermission.ADMIN)) {
            throw new VaiUnauthorizedException();
        } // if ... permitted
    }

    /**
     * Verifies permission to get a list of MapViewContexts based on the application code
     * OR standard map view context read or admin permission.
     * @throws VaiUnauthorizedException if not permitted.
     */
    protected void assertApplicationPermitted()
            throws VaiUnauthorizedException {
        // The application code is prefixed with "##" to form the permission instance. For example,
        // application code "ABC" is checked as instance "ABC" with that prefix, giving "##ABC".
        // Only the two APP_DESKTOP checks use this instance.
        String instance = "##" + getApplicationCode();

        // Access is granted if any one of the four checks passes. These are application-level READ
        // or ADMIN on this session's instance, or map view context READ or ADMIN. Unlike the other
        // assert methods, these use the NoAuthRequired variants.
        if (!permissionService.isPermittedNoAuthRequired(GenericPermission.APP_DESKTOP, GenericPermission.READ, instance)
            && !permissionService.isPermittedNoAuthRequired(GenericPermission.APP_DESKTOP, GenericPermission.ADMIN, instance)
            && !permissionService.isPermittedNoAuthRequired(GenericPermission.VIEW_CONTEXT_MAP, GenericPermission.READ)
            && !permissionService.isPermittedNoAuthRequired(GenericPermission.VIEW_CONTEXT_MAP, GenericPermission.ADMIN)) {
            throw new VaiUnauthorizedException();
        }
    } // assertApplicationPermitted


    /**
     * Gets the application code from the current session.
     * @return Application code
     * @throws VaiUnknownAccountException if no subject/session
     */
    protected String getApplicationCode() throws VaiUnknownAccountException {
        return sessionUserDataService.getSessionUserData().getApplicationCode();
    }


    /**
     * Gets the view context code from the current session.
     * @return View Context code
     * @throws VaiUnknownAccountException if no subject/session
     */
    protected String getViewContextCode() throws VaiUnknownAccountException {
        return sessionUserDataService.getSessionUserData().getViewContextCode();
    }

    /**
     * Simple find by Id. Nulls are pushed up the layers.
     * @return Map View Context or null
     */
    public MapViewContext findMapViewContext(Long id)
            throws VaiUnauthorizedException {

        assertReadPermitted();

        MapViewContext context = mapViewContextDao.findById(id);
        // Domain objects are converted with asClientObject before they leave the service, and a
        // missing id yields null.
        return (context == null) ? null : context.asClientObject();
    }

    /**
     * Simple find by Name. Nulls are pushed up the layers.
     * @return Map View Context or null
     */
    public MapViewContext findMapViewContext(String name)
            throws VaiUnauthorizedException {

        assertReadPermitted();

        MapViewContext context = mapViewContextDao.findByName(name);
        return (context == null) ? null : context.asClientObject();
    }

    /**
     * Simple find of all MapViewContexts.
     * @return List may be empty.
     */
    public List<MapViewContext> findAllMapViewContexts()
            throws VaiUnauthorizedException {

        assertReadPermitted();

        return findAllPersistedMapViewContexts();
    }

    /**
     * Is a list of MapViewContexts for the view context in the current user session.
     * @return List of MapViewContext
     * @throws VaiUnauthorizedException if not authorized.
     */
    @Override
    public List<MapViewContext> findCurrentSessionMapViewContexts()
            throws VaiUnauthorizedException {

        assertApplicationPermitted();
        // The code of the current session's view context chooses which contexts are returned. The
        // permission check runs first.
        return findMapViewContextsForViewContext(getViewContextCode());
    }

    /**
     * Finds the view context object through the view context service then iterate over
     * all the map view context ids in order to retrieve the object. Set them into the return list.
     * Falls back to all persisted map view contexts if the view context cannot be retrieved.
     * @param viewContextCode Current user session view context code.
     * @return List of MapViewContext
     */
    protected List<MapViewContext> findMapViewContextsForViewContext(String viewContextCode) {

        // Contexts are returned in the order of the view context's id list. Ids that no longer
        // resolve to a stored context are skipped.
        GenericResponse<ViewContext> response = viewContextService.findViewContext(viewContextCode);
        if (response.isOk()) {
            List<MapViewContext> mapViewContexts = new ArrayList<MapViewContext>();
            ViewContext viewContext = response.getEntity();
            for (Long mapViewContextId : viewContext.getMapViewContextIds()) {
                MapViewContext mapViewContext = mapViewContextDao.findById(mapViewContextId);
                if (mapViewContext != null) {
                    mapViewContexts.add(mapViewContext.asClientObject());
                }
            }
            return mapViewContexts;
        }

        // When the view context cannot be read, every stored map view context is returned instead
        // of an empty list.
        logger.warning("Unable to get the view context for " + viewContextCode + " : " + response);

        return findAllPersistedMapViewContexts();
    } // findMapViewContextsForViewContext


    /**
     * Adapter method for the Dao collection.
     * The Dao returns domain objects, these get converted into
     * client map view contexts for each map view context.
     * @return MapViewContext list, may be empty.
     */
    protected List<MapViewContext> findAllPersistedMapViewContexts() {
        List<MapViewContext> contextList = mapViewContextDao.findAllMapViewContexts();
        List<MapViewContext> clientContextList = new ArrayList<MapViewContext>();

        // A null result from the dao yields an empty list, so callers never receive null.
        if (contextList != null) {
            for (MapViewContext context : contextList) {
                clientContextList.add(context.asClientObject());
            }
        }

        return clientContextList;
    }


    /**
     * This will Save or Update the values in the map view context.
     * @param clientMapViewContext Map View Context to Create or Update
     * @return Map View Context
     */
    public MapViewContext saveOrUpdate(MapViewContext clientMapViewContext)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        Long id = clientMapViewContext.getId();
        // An id of 0 is treated like null, so the object is created as new. The same rule is used
        // by every saveOrUpdate and delete method in this class.
        if (id != null && id != 0) {
            return updateExistingMapViewContext(clientMapViewContext, id);
        } else {
            return createNewMapViewContext(clientMapViewContext);
        }
    }

    /**
     * Simple creation of the domain MapViewContext using the Parent
     * collections to relate it's children.
     * @param clientMapViewContext The values to use in the creation
     * @return MapViewContext
     */
    protected MapViewContext createNewMapViewContext(MapViewContext clientMapViewContext) {
        List<MapMenuItem> menuItemList = mapViewContextDao.findAllMapMenuItems();
        List<SRSDefinition> tempProjections = mapViewContextDao.findAllSRSDefinitions();

        // Only client layers whose id resolves to a stored layer are attached to the new context.
        List<Layer> layerList = basicFindLayersFor(clientMapViewContext);

        List<MapExtent> extentList = mapViewContextDao.findAllMapExtents();

        MapViewContext domainContext = MapViewContext.createMapViewContextFrom(clientMapViewContext, layerList, tempProjections, menuItemList, extentList);

        domainContext = mapViewContextDao.saveOrUpdate(domainContext);
        return domainContext.asClientObject();
    }

    /**
     * Helper method to convert a collection from client layers into domain layers
     * using a simple method.
     * @param clientMapViewContext Map View Context with a list of layers.
     * @return List of domain Layers.
     */
    protected List<Layer> basicFindLayersFor(MapViewContext clientMapViewContext) {
        List<Layer> clientLayerList = clientMapViewContext.getLayers();
        return basicFindLayersFor(clientLayerList);
    }

    /**
     * Helper method to convert a collection from client layers into domain layers
     * using a simple method.
     * @param clientLayerList List of client layers.
     * @return List of domain Layers.
     */
    protected List<Layer> basicFindLayersFor(List<Layer> clientLayerList) {
        List<Layer> layerList = new ArrayList<Layer>();

        // The client list must not be null. Each entry is looked up by id, and unknown ids are
        // dropped without error.
        for (Layer clientLayer : clientLayerList) {
            Layer layer = mapViewContextDao.findLayerById(clientLayer.getId());
            if (layer != null) {
                layerList.add(layer);
            }
        }
        return layerList;
    }

    /**
     * Simple creation of the domain Layer using the Parent
     * collections to relate it's children.
     * @param clientLayer The values to use
     * @return Layer
     */
    protected Layer createNewLayer(Layer clientLayer) {
        List<GeoFormatType> formatTypeList = mapViewContextDao.findAllGeoFormatTypes();
        List<SRSDefinition> definitionList = mapViewContextDao.findAllSRSDefinitions();
        List<GeoService> serviceList = mapViewContextDao.findAllGeoServices();
        List<LayerType> layerTypeList = mapViewContextDao.findAllLayerTypes();
        Layer layer = Layer.newLayer(clientLayer, formatTypeList, serviceList, definitionList, layerTypeList);
        layer = mapViewContextDao.saveOrUpdate(layer);
        return layer.asClientObject();
    }

    /**
     * Updates the domain map view context using values from the client map view context.
     * Also, removes layers that are attached that are not in the client list and then
     * modifies the existing layer usages for those layers that remain.
     * @param clientContext Values to use
     * @param id  Retrieve a context with the matching id
     * @return MapViewContext
     */
    protected MapViewContext updateExistingMapViewContext(MapViewContext clientContext, Long id) {
        // Layers are replaced and saved before the context is loaded below. The findById on the
        // next step then returns the context with its layer usages already changed. Swapping these
        // two steps would apply general and extent changes to a context whose layers have not been
        // updated.
        replaceExistingLayers(clientContext, clientContext.getLayers());

        MapViewContext domainContext = mapViewContextDao.findById(id);

        applyChanges(domainContext, clientContext);

        domainContext = mapViewContextDao.saveOrUpdate(domainContext);
        return domainContext.asClientObject();
    }

    /**
     * Applies the changed values to the map view context object from the client map view object.
     * @param mapViewContext Object that is getting new values
     * @param clientMapViewContext Object that is providing new values
     */
    protected void applyChanges(MapViewContext mapViewContext, MapViewContext clientMapViewContext) {
        List<SRSDefinition> tempProjections = mapViewContextDao.findAllSRSDefinitions();

        mapViewContext.applyChangesFrom(clientMapViewContext);

        modifyMapViewGeneral(mapViewContext, clientMapViewContext, tempProjections);

        List<MapExtent> extentList = mapViewContextDao.findAllMapExtents();

        modifyMapExtentRelationships(mapViewContext, clientMapViewContext, extentList);
    }

    /**
     * modifies the map view general on the map view context with values from the client version
     * @param mapViewContext map view context requiring the object modification
     * @param clientMapViewContext client object with the values to place into mapViewContext object
     * @param definitionList collection of srs definitions to fill client values
     */
    protected void modifyMapViewGeneral(MapViewContext mapViewContext,
                                        MapViewContext clientMapViewContext,
                                        List<SRSDefinition> definitionList) {
        MapViewGeneral clientGeneral = clientMapViewContext.getGeneral();
        // Nothing is changed when either side's general is null. No stored general is created
        // here.
        if (clientGeneral != null) {
            MapViewGeneral general = mapViewContext.getGeneral();
            if (general != null) {
                general.applyChangesFrom(clientGeneral);

                modifySupportedProjectionRelationships(general, clientGeneral, definitionList);
                modifyMapViewBoundingBox(general, clientGeneral, definitionList);
            } // if ... general
        } // if ... clientGeneral
    }

    /**
     * modifies the supported projections on the map view general with values from the client version
     * @param general map view context general requiring the object modification
     * @param clientGeneral client object with the values to place into mapViewGeneral object
     * @param definitionList collection of srs definitions to fill client values
     */
    protected void modifySupportedProjectionRelationships(MapViewGeneral general,
                                                          MapViewGeneral clientGeneral,
                                                          List<SRSDefinition> definitionList) {
        Set<SRSDefinition> newDefinitionSet =
                getDomainSupportedProjectionsFrom(clientGeneral.getSupportedProjections(), definitionList);

        // All existing projections are replaced, so an empty client set clears them.
        general.replaceExistingSRSDefinitionsWith(newDefinitionSet);
    }

    /**
     * Helper method to accellerate extracting domain supported projections from a client
     * map view general that is trying to change the domain projections.
     * @param clientSupportedProjections set of client projections
     * @param definitionList list of srs definitions to use
     * @return Set of SRS definitions
     */
    protected Set<SRSDefinition> getDomainSupportedProjectionsFrom(Set<SRSDefinition> clientSupportedProjections,
                                                                   List<SRSDefinition> definitionList) {
        Set<SRSDefinition> newDefinitionSet = new HashSet<SRSDefinition>();
        for (SRSDefinition clientProjection : clientSupportedProjections) {
            // Client projections with no match in the stored list are dropped rather than created
            // here, unlike in the import path.
            SRSDefinition newDefinition = SRSDefinition.findInList(definitionList, clientProjection);
            if (newDefinition != null) {
                newDefinitionSet.add(newDefinition);
            } // if ... newDefinition
        } // for ... clientSupportedProjections
        return newDefinitionSet;
    }

    /**
     * modifies the map extents on the map view context with values from the client
     * @param mapViewContext map view context requiring the object modification
     * @param clientMapViewContext client object with the values to place into mapViewContext object
     * @param extentList collection of map extents to fill from client values
     */
    protected void modifyMapExtentRelationships(MapViewContext mapViewContext,
                                                MapViewContext clientMapViewContext,
                                                List<MapExtent> extentList) {
        Set<MapExtent> newExtentSet = getDomainMapExtentsFrom(clientMapViewContext.getMapExtents(), extentList);

        // All existing extents are replaced. Client extents with no stored match are dropped.
        mapViewContext.replaceExistingMapExtentsWith(newExtentSet);
    }

    /**
     * Gets a set of MapExtents from the list of map extents by finding each client
     * extent in the list, and then replacing it with the found map extent.
     * @param clientMapExtents Set of map extents to match to the listed extents
     * @param extentList List of extents to match the client extents against
     * @return set of map extents from the extent List to replace the client match extents
     */
    protected Set<MapExtent> getDomainMapExtentsFrom(Set<MapExtent> clientMapExtents,
                                                     List<MapExtent> extentList) {
        Set<MapExtent> newExtentSet = new HashSet<MapExtent>();
        for (MapExtent clientExtent : clientMapExtents) {
            MapExtent newExtent = MapExtent.findInList(extentList, clientExtent);
            if (newExtent != null) {
                newExtentSet.add(newExtent);
            }  // if ... newExtent
        } // for ... clientMapExtents
        return newExtentSet;
    }

    /**
     * modifies the map view bounding box on the map view general with new values from the client
     * @param general map view context general requiring the object modification
     * @param clientGeneral client object with the values to place into mapViewGeneral object
     * @param definitionList collection of srs definitions to fill client values
     */
    protected void modifyMapViewBoundingBox(MapViewGeneral general,
                                            MapViewGeneral clientGeneral,
                                            List<SRSDefinition> definitionList) {
        if (clientGeneral.getBoundingBox() != null) {
            MapViewBoundingBox box = general.getBoundingBox();
            if (box != null) {
                box.applyChangesFrom(clientGeneral.getBoundingBox());
                // The nested box is updated only when both sides have one. A stored bounding box
                // that has no nested box is not given one here.
                if (box.getBoundingBox() != null && clientGeneral.getBoundingBox().getBoundingBox() != null) {
                    box.getBoundingBox().applyChangesFrom(clientGeneral.getBoundingBox().getBoundingBox());
                }
            } else {
                // With no stored box, a new one is built from the client values and attached
                // before its nested box is filled.
                box = MapViewBoundingBox.newBoundingBox(clientGeneral.getBoundingBox());
                general.setBoundingBox(box);
                if (clientGeneral.getBoundingBox().getBoundingBox() != null) {
                    box.setBoundingBox(BoundingBox.newBoundingBox(clientGeneral.getBoundingBox().getBoundingBox()));
                } // if ... bounding box not null
            } // else ... box not null
            // The projection is always resolved from the stored definitions, whichever branch ran
            // above.
            SRSDefinition definition = SRSDefinition.findInList(definitionList, clientGeneral.getBoundingBox().getSrs());
            box.setSrs(definition);
        } // if ... client bounding box
    }

    /**
     * Helper function to update the given layer. There is special logic for the styles
     * to update and replace them.
     * @param clientLayer Layer with the new values
     * @param id id of the layer to update
     * @return Layer with updated values
     */
    protected Layer updateExistingLayer(Layer clientLayer, Long id) {
        Layer layer = mapViewContextDao.findLayerById(id);
        List<GeoFormatType> formatTypeList = mapViewContextDao.findAllGeoFormatTypes();
        List<SRSDefinition> definitionList = mapViewContextDao.findAllSRSDefinitions();
        List<GeoService> geoServiceList = mapViewContextDao.findAllGeoServices();
        List<LayerType> layerTypeList = mapViewContextDao.findAllLayerTypes();

        // The stored layer must exist for this id.
        layer.applyChanges(clientLayer, formatTypeList, definitionList, geoServiceList, layerTypeList);

        updateLayerStyles(layer, clientLayer);

        layer = mapViewContextDao.saveOrUpdate(layer);
        return layer.asClientObject();
    }

    /**
     * Update and replace the given layer styles. All styles will be replaced.
     * @param layer contains originally loaded styles and will be updated with new values
     * @param clientLayer contains the new values for the layer.
     */
    protected void updateLayerStyles(Layer layer, Layer clientLayer) {

        // remove the existing styles before adding the new ones
        mapViewContextDao.deleteStyles(layer, layer.getLayerStyles());

        // Each client style becomes a new Style with its own copied sources. No style or source
        // object from the client is reused.
        for (Style clientStyle : clientLayer.getLayerStyles()) {
            Style style = new Style();
            style.applyChangesFrom(clientStyle);

            layer.addLayerStyle(style);

            for (OnlineResourceType clientType : clientStyle.getStyleSource()) {
                OnlineResourceType type = OnlineResourceType.newOnlineResourceType(clientType);
                style.addStyleSource(type);
            } // for ... clientTypes
        } // for ... clientStyles
    }


    /**
     * Deletes the map view context
     * @param id  Retrieve a context with the matching id
     */
    public void deleteMapViewContext(Long id)
            throws CannotDeleteException, VaiUnauthorizedException {

        assertAdminPermitted();

        if (id != null && id != 0) {
            // Deletion is refused while any view context still lists this map view context. A null
            // id or an id of 0 does nothing at all.
            verifyMapViewContextNotUsedInViewContext(id);

            MapViewContext tempContext = mapViewContextDao.findById(id);
            if (tempContext != null) {
                mapViewContextDao.delete(tempContext);
            }
        }  // if ... id set
    }

    public MapViewContext importNewMapViewContext(MapViewContext clientMapViewContext)
            throws ObjectAlreadyExistsException, VaiUnauthorizedException {

        assertAdminPermitted();

        return internalImportNewMapViewContext(clientMapViewContext);
    }

    private MapViewContext internalImportNewMapViewContext(MapViewContext clientMapViewContext)
            throws ObjectAlreadyExistsException {
        String mapViewContextName = clientMapViewContext.getName();
        // The name is read before the ids are cleared. Clearing the whole object graph (context,
        // general, extents, usages, layers and their children) makes saveOrUpdate insert new rows
        // rather than overwrite rows from the exporting system.
        removeIdsOnMapViewContext(clientMapViewContext);

        // Names must be unique. An existing context with the same name aborts the import before
        // any shared resource is merged or created.
        MapViewContext tempContext = mapViewContextDao.findByName(mapViewContextName);
        if (tempContext != null) {
            throw new ObjectAlreadyExistsException("MapViewContext already exists", mapViewContextName);
        }  // if ... tempContext
        // Merging swaps the client's projections, menu items and layers for stored instances where
        // a match exists, and persists new ones otherwise. This has to happen after the ids are
        // cleared so that new resources are inserted.
        mergeResources(clientMapViewContext);

        return mapViewContextDao.saveOrUpdate(clientMapViewContext);
    }

    private void removeIdsOnMapViewContext(MapViewContext mapViewContext) {
        if (mapViewContext != null) {
            mapViewContext.setId(null);
            removeIdsOnMapViewGeneral(mapViewContext.getGeneral());
            if (mapViewContext.getMapExtents() != null) {
                for (MapExtent mapExtent : mapViewContext.getMapExtents()) {
                    removeIdsOnMapExtent(mapExtent);
                } // for ... mapExtents
            } // if ... getMapExtents()

            if (mapViewContext.getLayerUsages() != null) {
                for (LayerUsage layerUsage : mapViewContext.getLayerUsages()) {
                    removeIdsOnLayerUsage(layerUsage);
                } // for ... layerUsages
            } // if ... getLayerUsages()
        } // if ... mapViewContext
    }

    private void removeIdsOnMapExtent(MapExtent mapExtent) {
        if (mapExtent != null) {
            mapExtent.setId(null);
        } // if ... mapExtent
    }

    private void removeIdsOnLayer(Layer layer) {
        if (layer != null) {
            layer.setId(null);
            removeIdsOnServerDefinition(layer.getServer());
            removeIdsOnMapViewBoundingBox(layer.getLayerExtents());
            removeIdsOnMapLegend(layer.getLayerLegend());
            removeIdsOnLayerTimeSupport(layer.getTimeSupport());
            if (layer.getLayerStyles() != null) {
                for (Style style : layer.getLayerStyles()) {
                    removeIdsOnStyle(style);
                } // for ... styles
            } // if ...  layer styles
            removeIdsOnGeoFormatType(layer.getFormat());
            removeIdsOnGeoProcessing(layer.getGeoOperations());
            removeIdsOnLayerType(layer.getLayerType());
            if (layer.getSupportedProjections() != null) {
                for (SRSDefinition srsDefinition : layer.getSupportedProjections()) {
                    removeIdsOnSRSDefinition(srsDefinition);
                } // for ... srsDefinitions
            } // if ... supportedProjections
        } // if ... layer
    }

    private void removeIdsOnLayerType (LayerType layerType) {
        if (layerType != null) {
            layerType.setId(null);
        } // if ... layerType
    }

    private void removeIdsOnGeoProcessing (GeoProcessing geoProcessing) {
        if (geoProcessing != null) {
            geoProcessing.setId(null);
        } // if ... geoProcessing
    }

    private void removeIdsOnGeoFormatType (GeoFormatType geoFormatType) {
        if (geoFormatType != null) {
            geoFormatType.setId(null);
        } // if ... geoFormatType
    }

    private void removeIdsOnStyle (Style style) {
        if (style != null) {
            style.setId(null);
            if (style.getStyleSource() != null) {
                for (OnlineResourceType onlineResourceType : style.getStyleSource()) {
                    removeIdsOnOnlineResourceType(onlineResourceType);
                } // for styleSource
            } // if ... styleSource
        } // if ... style
    }

    private void removeIdsOnLayerTimeSupport (LayerTimeSupport layerTimeSupport) {
        if (layerTimeSupport != null) {
            layerTimeSupport.setId(null);
        } // if ... layerTimeSupport
    }

    private void removeIdsOnServerDefinition (ServerDefinition serverDefinition) {
        if (serverDefinition != null) {
            serverDefinition.setId(null);
            removeIdsOnOnlineResourceType(serverDefinition.getOnlineResource());
            removeIdsOnGeoService(serverDefinition.getService());
        } // if ... serverDefinition
    }

    private void removeIdsOnGeoService (GeoService geoService) {
        if (geoService != null) {
            geoService.setId(null);
        } // if ... geoService
    }

    private void removeIdsOnOnlineResourceType(OnlineResourceType onlineResourceType) {
        if (onlineResourceType != null) {
            onlineResourceType.setId(null);
        } // if ... onlineResourceType
    }

    private void removeIdsOnSRSDefinition(SRSDefinition srsDefinition) {
        if (srsDefinition != null) {
            srsDefinition.setId(null);
            removeIdsOnBoundingBox(srsDefinition.getBoundingBox());
        } // if ... srsDefinition
    }

    private void removeIdsOnBoundingBox(BoundingBox boundingBox) {
        if (boundingBox != null) {
            boundingBox.setId(null);
        } // if ... boundingBox
    }

    private void removeIdsOnMapLegend(MapLegend mapLegend) {
        if (mapLegend != null) {
            mapLegend.setId(null);
            removeIdsOnOnlineResourceType(mapLegend.getLegendSource());
        } // if ... mapLegend
    }

    private void removeIdsOnLayerUsage(LayerUsage layerUsage) {
        if (layerUsage != null) {
            layerUsage.setId(null);
            removeIdsOnLayer(layerUsage.getLayer());
        } // if ... layerUsage
    }

    private void removeIdsOnMapViewGeneral(MapViewGeneral mapViewGeneral) {
        if (mapViewGeneral != null) {
            mapViewGeneral.setId(null);
            removeIdsOnMapViewBoundingBox(mapViewGeneral.getBoundingBox());
            if (mapViewGeneral.getSupportedProjections() != null) {
                for (SRSDefinition srsDefinition : mapViewGeneral.getSupportedProjections()) {
                    removeIdsOnSRSDefinition(srsDefinition);
                } // for ... srsDefinition
            } // if ... supportedProjections()
        } // if ... mapViewGeneral
    }

    private void removeIdsOnMapViewBoundingBox(MapViewBoundingBox mapViewBoundingBox) {
        if (mapViewBoundingBox != null) {
            mapViewBoundingBox.setId(null);
            removeIdsOnBoundingBox(mapViewBoundingBox.getBoundingBox());
            removeIdsOnSRSDefinition(mapViewBoundingBox.getSrs());
        } // if ... mapViewBoundingBox
    }

    public int importNewMapViewContexts(List<MapViewContext> clientMapViewContexts)
            throws ObjectAlreadyExistsException, VaiUnauthorizedException {
        assertAdminPermitted();
        int result = 0;

        // The first duplicate name throws and ends the loop, so the count is never returned.
        // Contexts imported before that point were already passed to saveOrUpdate.
        for (MapViewContext clientMapViewContext : clientMapViewContexts) {
            internalImportNewMapViewContext(clientMapViewContext);
            result++;
        }
        return result;
    }

    protected void mergeResources(MapViewContext clientMapViewContext) {

        // projections
        mergeOrCreateSRSDefinitions(clientMapViewContext.getGeneral().getSupportedProjections());
        // getGeneral() and its bounding box must not be null here, and neither may
        // getLayerUsages() below. Imported contexts are expected to carry all three.
        mergeOrCreateSRSDefinition(clientMapViewContext.getGeneral().getBoundingBox());

        // layers
        for (LayerUsage layerUsage : clientMapViewContext.getLayerUsages()) {
            // The parent reference on each usage is set again so that the usage points to the
            // context being saved.
            layerUsage.setContext(clientMapViewContext); // restore parent
            mergeOrCreateMapMenuItems(layerUsage);
            mergeOrCreateSecondLevelMapMenuItems(layerUsage);
            mergeOrCreateLayer(layerUsage);
        } // for ...layerUsages
    }

    protected void mergeOrCreateLayer(LayerUsage layerUsage) {
        // An imported layer is matched to a stored layer by title only. If the stored layer
        // differs, it is overwritten with the imported values and then reused. This means one
        // import can change a layer shared by other contexts.
        Layer storedLayer = mapViewContextDao.findLayerByTitle(layerUsage.getLayer().getTitle());
        if (storedLayer == null) {

            // layer does not exist in current database so we can add new references to the layer
            Layer layer = layerUsage.getLayer().asClientObject(false);
            mergeOrCreateGeoFormatType(layer);
            mergeOrCreateSRSDefinition(layer.getLayerExtents());
            mergeOrCreateLayerType(layer);
            mergeOrCreateSRSDefinitions(layer.getSupportedProjections());

            layer = mapViewContextDao.saveOrUpdate(layer); // add the newly created layer to the domain
            layerUsage.setLayer(layer);

        } else {

            // layer exists in current database so we need to use the original reference for it
            if (!storedLayer.isMatch(layerUsage.getLayer())) {
                // do merge and persist changes.
                storedLayer.applyChangesFrom(layerUsage.getLayer());
                mergeOrCreateGeoFormatType(storedLayer);
                mergeOrCreateSRSDefinition(storedLayer.getLayerExtents());
                mergeOrCreateLayerType(storedLayer);
                mergeOrCreateSRSDefinitions(storedLayer.getSupportedProjections());

                mapViewContextDao.saveOrUpdate(storedLayer); // persist the merged layer
            }
            layerUsage.setLayer(storedLayer); // use the stored layer
        } // if ... storedLayer == null
    }

    protected void mergeOrCreateSRSDefinition(MapViewBoundingBox boundingBox) {
        SRSDefinition clientSRSDefinition = boundingBox.getSrs();
        for (SRSDefinition storedSRSDefinition : mapViewContextDao.findAllSRSDefinitions()) {
            // The client definition is matched to a stored one by its value. The first stored
            // definition with an equal value wins, and it is updated in place when its other
            // fields differ.
            if (storedSRSDefinition.getValue().equals(clientSRSDefinition.getValue())) {

                if (!storedSRSDefinition.isMatch(clientSRSDefinition)) {
                    storedSRSDefinition.applyChangesFrom(clientSRSDefinition);
                    mapViewContextDao.saveOrUpdate(storedSRSDefinition);
                }
                boundingBox.setSrs(storedSRSDefinition);
                return;
            } // if ... matchSRSDefinition
        } // for ... stored SRS definitions
        // not found, so add a new one.
        SRSDefinition newSRSDefinition = SRSDefinition.newSRSDefinition(clientSRSDefinition);
        newSRSDefinition = mapViewContextDao.saveOrUpdate(newSRSDefinition);
        boundingBox.setSrs(newSRSDefinition);
    }

    protected void mergeOrCreateLayerType(Layer layer) {
        LayerType clientLayerType = layer.getLayerType();
        List<LayerType> storedLayerTypes = mapViewContextDao.findAllLayerTypes();
        for (LayerType storedLayerType : storedLayerTypes) {
            if (storedLayerType.isMatch(clientLayerType)) {
                layer.setLayerType(storedLayerType);
                return;
            }
        } // for ... storedLayerTypes
        // not found, so add a new one.
        LayerType newLayerType = LayerType.newLayerType(clientLayerType);
        newLayerType = mapViewContextDao.saveOrUpdate(newLayerType);
        layer.setLayerType(newLayerType);
    }

    protected void mergeOrCreateGeoFormatType(Layer layer) {
        GeoFormatType clientGeoFormatType = layer.getFormat();
        List<GeoFormatType> storedGeoFormatTypes = mapViewContextDao.findAllGeoFormatTypes();
        for (GeoFormatType storedGeoFormatType : storedGeoFormatTypes) {
            if (storedGeoFormatType.isMatch(clientGeoFormatType)) {
                layer.setFormat(storedGeoFormatType);
                return;
            }
        } // for ... storedGeoFormatTypes
        // not found, so add a new one.
        GeoFormatType newGeoFormatType = GeoFormatType.newGeoFormatType(clientGeoFormatType);
        newGeoFormatType = mapViewContextDao.saveOrUpdate(newGeoFormatType);
        layer.setFormat(newGeoFormatType);
    }

    protected void mergeOrCreateMapMenuItems(LayerUsage layerUsage) {
        MapMenuItem clientMapMenuItem = layerUsage.getMenuItem();
        for (MapMenuItem storedMapMenuItem : mapViewContextDao.findAllMapMenuItems()) {
            // Menu items are matched by title. A stored item with the same title is updated to the
            // client's values when they differ, so it is shared rather than duplicated.
            if (storedMapMenuItem.getMenuItemTitle().equals(clientMapMenuItem.getMenuItemTitle())) {

                if (!storedMapMenuItem.isMatch(clientMapMenuItem)) {
                    storedMapMenuItem.applyChangesFrom(clientMapMenuItem);
                    mapViewContextDao.saveOrUpdate(storedMapMenuItem);
                }
                layerUsage.setMenuItem(storedMapMenuItem);
                return;
            } // if ... matchMenuItem
        } // for ... stored map menu items
        // not found, so add a new one.
        MapMenuItem newMapMenuItem = MapMenuItem.newMapMenuItem(clientMapMenuItem);
        newMapMenuItem = mapViewContextDao.saveOrUpdate(newMapMenuItem);
        layerUsage.setMenuItem(newMapMenuItem);
    }

    protected void mergeOrCreateSecondLevelMapMenuItems(LayerUsage layerUsage) {

        MapMenuItem clientMapMenuItem = layerUsage.getSecondLevelMenuItem();
        // A usage without a second-level menu item is left unchanged. The first-level item above
        // has no such null check.
        if (clientMapMenuItem != null) {

            for (MapMenuItem storedMapMenuItem : mapViewContextDao.findAllMapMenuItems()) {
                if (storedMapMenuItem.getMenuItemTitle().equals(clientMapMenuItem.getMenuItemTitle())) {

                    if (!storedMapMenuItem.isMatch(clientMapMenuItem)) {
                        storedMapMenuItem.applyChangesFrom(clientMapMenuItem);
                        mapViewContextDao.saveOrUpdate(storedMapMenuItem);
                    }
                    layerUsage.setSecondLevelMenuItem(storedMapMenuItem);
                    return;
                } // if ... matchMenuItem
            } // for ... stored map menu items
            // not found, so add a new one.
            MapMenuItem newMapMenuItem = MapMenuItem.newMapMenuItem(clientMapMenuItem);
            newMapMenuItem = mapViewContextDao.saveOrUpdate(newMapMenuItem);
            layerUsage.setSecondLevelMenuItem(newMapMenuItem);
        } // clientMapMenuItem
    }

    protected void mergeOrCreateSRSDefinitions(Set<SRSDefinition> clientSrsDefinitions) {
        Set<SRSDefinition> newSrsDefinitions = new HashSet<SRSDefinition>();
        for (SRSDefinition clientSrsDefinition : clientSrsDefinitions) {
            boolean found = false;
            // The stored definitions are queried again for each client definition. Duplicate
            // client values resolve to one stored definition, and the HashSet below then holds it
            // only once.
            for (SRSDefinition storedSrsDefinition : mapViewContextDao.findAllSRSDefinitions()) {
                if (storedSrsDefinition.getValue().equals(clientSrsDefinition.getValue())) {
                    if (!storedSrsDefinition.isMatch(clientSrsDefinition)) {
                        storedSrsDefinition.applyChangesFrom(clientSrsDefinition);
                        mapViewContextDao.saveOrUpdate(storedSrsDefinition);
                    }
                    found = true;
                    newSrsDefinitions.add(storedSrsDefinition);
                    break;
                } // if ... matchSRSDefinition
            } // for ... stored SRS definitions
            if (!found) {
                SRSDefinition newSRSDefinition = SRSDefinition.newSRSDefinition(clientSrsDefinition);
                newSRSDefinition = mapViewContextDao.saveOrUpdate(newSRSDefinition);
                newSrsDefinitions.add(newSRSDefinition);
            } // if ... found
        } // for ... clientSrsDefinitions
        // The caller's set is changed in place rather than returned. After this call,
        // general.getSupportedProjections() and layer.getSupportedProjections() hold only stored
        // instances. The set passed in must therefore be modifiable.
        clientSrsDefinitions.clear();
        clientSrsDefinitions.addAll(newSrsDefinitions);
    }

    public void importExistingMapViewContext(MapViewContext clientMapViewContext)
            throws DataNotAvailableException, VaiUnauthorizedException {
        assertAdminPermitted();

        String mapViewContextName = clientMapViewContext.getName();

        MapViewContext tempContext = mapViewContextDao.findByName(mapViewContextName);
        if (tempContext == null) {
            throw new DataNotAvailableException("MapViewContext does not exists for name: " + mapViewContextName);
        }  // if ... tempContext

        mergeResources(clientMapViewContext);

        // The stored ids are copied onto the client graph so that saveOrUpdate updates the
        // existing context, general and bounding boxes instead of inserting new ones. The stored
        // general must exist here. When the stored bounding box exists, the client must also
        // supply one.
        clientMapViewContext.setId(tempContext.getId());
        MapViewGeneral general = clientMapViewContext.getGeneral();
        MapViewGeneral storedGeneral = tempContext.getGeneral();
        general.setId(storedGeneral.getId());

        MapViewBoundingBox mvBox = general.getBoundingBox();
        MapViewBoundingBox storedMvBox = storedGeneral.getBoundingBox();
        if (storedMvBox != null) {
            mvBox.setId(storedMvBox.getId());

            BoundingBox box = mvBox.getBoundingBox();
            BoundingBox storedBox = storedMvBox.getBoundingBox();
            if (storedBox != null) {
                box.setId(storedBox.getId());
            }
        }

        // delete the current layer usages
        List<LayerUsage> layerUsages = new ArrayList<LayerUsage>();
        layerUsages.addAll(tempContext.getLayerUsages());
        mapViewContextDao.deleteLayerUsages(layerUsages);

        mapViewContextDao.saveOrUpdate(clientMapViewContext);

    }

    /**
     * Using the ViewContextService, it can retrieve a list of view context codes that are
     * using the map view context to be deleted. If there are view context codes, then throw
     * an exception and present them to the user.
     * @throws CannotDeleteException should be displayed to the user.
     */
    protected void verifyMapViewContextNotUsedInViewContext(Long mapViewContextId)
            throws CannotDeleteException {

        GenericResponse<List<String>> response = viewContextService.findCodesReferencingMapViewContext(mapViewContextId);
        // A not-found response means no view context references this id, so the delete goes ahead.
        if (response.isNotFound()) {
            // do nothing we are clear
            return;
        }

        String errorMessage = null;
        if (response.isOk()) {
            List<String> viewContextCodes = response.getEntity();
            if (! viewContextCodes.isEmpty()) {
                errorMessage = "Map View Context " + mapViewContextId + " is still referenced in the following view contexts: ";
                for (String code : viewContextCodes) {
                    errorMessage += code + ", ";
                } // for ... codes
                // Removes the trailing ", " left by the loop. For example, codes A and B give "...
                // view contexts: A, B".
                errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
            } // if ... viewContextCodes
        } else {
            // Any response that is neither OK nor not-found blocks the delete. Deletion never
            // proceeds on an unknown reference state.
            errorMessage = "Failed getting view contexts for map view context " + mapViewContextId + ": " + response.toString();
        } // if ... isOk

        if (errorMessage != null) {
            throw new CannotDeleteException(errorMessage, String.valueOf(mapViewContextId));
        }  // if ... errorMessage
    }

    /**
     * Verifies that the layer is not currently being used in other map view contexts
     *
     * @param mapViewContextId id of the layer to check
     * @throws CannotDeleteException if the layer is still used in a map view context
     */
    protected void verifyLayerHasNoMapViewContexts(Long mapViewContextId) throws CannotDeleteException {
        String result = hasMapViewContextsForLayer(mapViewContextId);
        if (result != null) {
            throw new CannotDeleteException(result, String.valueOf(mapViewContextId));
        }
    }

    /**
     * Tests to see if a layer is present in any other Map View Context.
     *
     * @param id id of the layer
     * @return message naming the map view contexts using the layer, or null if there are none
     */
    protected String hasMapViewContextsForLayer(Long id) {
        List<MapViewContext> linkedMVCs = mapViewContextDao.findAllMapViewContextsForLayerId(id);
        if (linkedMVCs.isEmpty()) {
            return null;
        } else if (linkedMVCs.size() == 1) {
            return messages.get().layerStillInUseInSingle(linkedMVCs.get(0).getName());
        } else {
            String listOfMVCNames = "";
            Iterator<MapViewContext> iter = linkedMVCs.iterator();
            int count = 0;
            // At most five names are listed. For example, with 7 contexts the message lists 5
            // names and reports 7 - 5 = 2 more.
            while (iter.hasNext() && count < 5) {
                listOfMVCNames += iter.next().getName();
                count++;
                // No comma is added after the fifth name, because the list stops there even when
                // more contexts remain.
                if (iter.hasNext() && count != 5) {
                    // if there are multiple names place a comma
                    listOfMVCNames += ", ";
                } // if ... there are others and not on max count
            } // while

            // The iterator still has items only when more than five contexts use the layer. That
            // selects the "many" message with the remaining count.
            if (iter.hasNext()) {
                return messages.get().layerStillInUseInMany(listOfMVCNames, linkedMVCs.size() - count);
            } else {
                return messages.get().layerStillInUseInFew(listOfMVCNames);
            } // else ... five or fewer MVCs
        } // else ... size
    }

    /**
     * Verifies that the SRS Definition is not currently being used in map view generals,
     * layers or map view bounding boxes.
     *
     * @param srsDefinitionId id of the SRS definition to check
     * @throws CannotDeleteException if the SRS definition is still in use
     */
    protected void verifySRSDefinitionHasNoRelationships(Long srsDefinitionId) throws CannotDeleteException {
        // The checks run in a fixed order, and only the first kind of reference found is reported
        // in the exception.
        if (hasMapViewGeneralsForSRSDefinition(srsDefinitionId)) {
            throw new CannotDeleteException("SRSDefinition still has  MapViewGenerals that hold it",
                    String.valueOf(srsDefinitionId));
        } // if ... generals
        if (hasLayersForSRSDefinition(srsDefinitionId)) {
            throw new CannotDeleteException("SRSDefinition still has Layers that hold it",
                    String.valueOf(srsDefinitionId));
        } // if ... layers
        if (hasMapViewBoundingBoxesForSRSDefinition(srsDefinitionId)) {
            throw new CannotDeleteException("SRSDefinition still has MapViewBoundingBoxes that hold it",
                    String.valueOf(srsDefinitionId));
        } // if ... bounding boxes
    }


    /**
     * Verifies if the MapExtent may have a relationship to the map view context that is using it.
     *
     * @param mapExtentId id of the map extent to check
     * @throws CannotDeleteException if the map extent is still in use
     */
    protected void verifyMapExtentHasNoRelationships(Long mapExtentId) throws CannotDeleteException {
        if (hasMapViewContextsForMapExtent(mapExtentId)) {
            throw new CannotDeleteException("MapExtent still has MapViewContext that holds it",
                    String.valueOf(mapExtentId));
        } // if ... mvcs
    }

    /**
     * Tests to see if a map extent is present in any other Map View Context.
     *
     * @param id id of the map extent
     * @return boolean true if it has other references
     */
    protected boolean hasMapViewContextsForMapExtent(Long id) {
        List<MapViewContext> linkedMVCs = mapViewContextDao.findAllMapViewContextsForMapExtentId(id);
        return !linkedMVCs.isEmpty();
    }

    /**
     * Tests to see if a srsDefinition is present in any other general.
     *
     * @param id id of the SRS definition
     * @return boolean true if it has other references
     */
    protected boolean hasMapViewGeneralsForSRSDefinition(Long id) {
        List<MapViewGeneral> linkedMVCs = mapViewContextDao.findAllMapViewGeneralsForSRSDefinitionId(id);
        return !linkedMVCs.isEmpty();
    }

    /**
     * Tests to see if a srsDefinition is present in any other layer.
     *
     * @param id id of the SRS definition
     * @return boolean true if it has other references
     */
    protected boolean hasLayersForSRSDefinition(Long id) {
        List<Layer> layers = mapViewContextDao.findAllLayersForSRSDefinitionId(id);
        return !layers.isEmpty();
    }



    /**
     * Tests to see if a srsDefinition is present in any map view bounding box.
     *
     * @param id id of the SRS definition
     * @return boolean true if it has other references
     */
    protected boolean hasMapViewBoundingBoxesForSRSDefinition(Long id) {
        List<MapViewBoundingBox> linkedMVCs =
                mapViewContextDao.findAllMapViewBoundingBoxesForSRSDefinitionId(id);
        return !linkedMVCs.isEmpty();
    }

    public Layer findLayer(String name) throws VaiUnauthorizedException {

        assertReadPermitted();

        Layer layer = mapViewContextDao.findLayerByName(name);
        return (layer == null) ? null : layer.asClientObject();
    }

    public List<GeoFormatType> findAllGeoFormatTypes() throws VaiUnauthorizedException {

        assertReadPermitted();

        List<GeoFormatType> clientTypeList = new ArrayList<GeoFormatType>();
        List<GeoFormatType> formatTypeList = mapViewContextDao.findAllGeoFormatTypes();

        if (formatTypeList != null) {
            for (GeoFormatType formatType : formatTypeList) {
                clientTypeList.add(formatType.asClientObject());
            }
        }

        return clientTypeList;
    }

    public List<GeoService> findAllGeoServices() throws VaiUnauthorizedException {

        assertReadPermitted();

        List<GeoService> clientServiceList = new ArrayList<GeoService>();
        List<GeoService> serviceList = mapViewContextDao.findAllGeoServices();

        if (serviceList != null) {
            for (GeoService service : serviceList) {
                clientServiceList.add(service.asClientObject());
            }
        }
        return clientServiceList;
    }

    public List<LayerType> findAllLayerTypes() throws VaiUnauthorizedException {

        assertReadPermitted();

        List<LayerType> clientTypeList = new ArrayList<LayerType>();
        List<LayerType> typeList = mapViewContextDao.findAllLayerTypes();

        if (typeList != null) {
            for (LayerType type : typeList) {
                // Layer types that are not supported are filtered out here. findLayerType by id
                // does not apply this filter.
                if (type.isSupportedLayerType()) {
                    clientTypeList.add(type.asClientObject());
                } // if ... type
            } // for ... typeList
        } // if ... typeList

        return clientTypeList;
    }

    public List<Layer> findAllLayers() throws VaiUnauthorizedException {

        assertReadPermitted();

        List<Layer> clientLayerList = new ArrayList<Layer>();
        List<Layer> layerList = mapViewContextDao.findAllLayers();

        if (layerList != null) {
            for (Layer layer : layerList) {
                // Unsupported layers are left out of the full list. findLayer by id or name still
                // returns them.
                if (layer.isSupportedLayer()) {
                    clientLayerList.add(layer.asClientObject());
                } // if ...layer
            } // for ..layerList
        } // if ... layerList

        return clientLayerList;
    }

    public List<SRSDefinition> findAllSRSDefinitions() throws VaiUnauthorizedException {

        assertReadPermitted();

        List<SRSDefinition> clientDefinitionList = new ArrayList<SRSDefinition>();
        List<SRSDefinition> definitionList = mapViewContextDao.findAllSRSDefinitions();

        if (definitionList != null) {
            for (SRSDefinition definition : definitionList) {
                clientDefinitionList.add(definition.asClientObject());
            }
        }

        return clientDefinitionList;
    }

    public List<MapExtent> findAllMapExtents() throws VaiUnauthorizedException {

        assertReadPermitted();

        List<MapExtent> clientExtentList = new ArrayList<MapExtent>();
        List<MapExtent> extentList = mapViewContextDao.findAllMapExtents();

        if (extentList != null) {
            for (MapExtent extent : extentList) {
                clientExtentList.add(extent.asClientObject());
            }
        }

        return clientExtentList;
    }

    public List<MapMenuItem> findAllMapMenuItems()
            throws VaiUnauthorizedException {

        assertReadPermitted();

        List<MapMenuItem> clientItemList = new ArrayList<MapMenuItem>();
        List<MapMenuItem> menuItemList = mapViewContextDao.findAllMapMenuItems();

        if (menuItemList != null) {
            for (MapMenuItem menuItem : menuItemList) {
                clientItemList.add(menuItem.asClientObject());
            }
        }
        return clientItemList;
    }


    public GeoFormatType saveOrUpdate(GeoFormatType geoFormatType)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        GeoFormatType type;
        Long id = geoFormatType.getId();
        if (id != null && id != 0) {
            // The stored object must exist for a non-zero id, because applyChangesFrom is called
            // on the result.
            type = mapViewContextDao.findGeoFormatTypeById(id);
            type.applyChangesFrom(geoFormatType);
        } else {
            type = GeoFormatType.newGeoFormatType(geoFormatType);
        }

        type = mapViewContextDao.saveOrUpdate(type);
        return type.asClientObject();
    }

    public GeoService saveOrUpdate(GeoService clientGeoService)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        GeoService service;
        Long id = clientGeoService.getId();
        if (id != null && id != 0) {
            service = mapViewContextDao.findGeoServiceById(id);
            service.applyChangesFrom(clientGeoService);
        } else {
            service = GeoService.newGeoService(clientGeoService);
        }

        service = mapViewContextDao.saveOrUpdate(service);
        return service.asClientObject();
    }

    public LayerType saveOrUpdate(LayerType clientLayerType)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        LayerType type;
        Long tempId = clientLayerType.getId();

        if (tempId != null && tempId != 0) {
            type = mapViewContextDao.findLayerTypeById(tempId);
            type.applyChangesFrom(clientLayerType);
        } else {
            type = LayerType.newLayerType(clientLayerType);
        }

        type = mapViewContextDao.saveOrUpdate(type);
        return type.asClientObject();
    }

    public Layer saveOrUpdate(Layer clientLayer)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        Layer layer;

        if (clientLayer.getId() != null && clientLayer.getId() != 0) {
            layer = updateExistingLayer(clientLayer, clientLayer.getId());
        } else {
            layer = createNewLayer(clientLayer);
        }
        return layer;
    }

    public SRSDefinition saveOrUpdate(SRSDefinition clientSrsDefinition)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        SRSDefinition srsDefinition;
        if (clientSrsDefinition.getId() != null && clientSrsDefinition.getId() != 0) {
            srsDefinition = mapViewContextDao.findSRSDefinitionById(clientSrsDefinition.getId());
            srsDefinition.applyChangesFrom(clientSrsDefinition);
        } else {
            srsDefinition = SRSDefinition.newSRSDefinition(clientSrsDefinition);
        }

        srsDefinition = mapViewContextDao.saveOrUpdate(srsDefinition);
        return srsDefinition.asClientObject();
    }

    public MapExtent saveOrUpdate(MapExtent clientMapExtent)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        MapExtent mapExtent;
        if (clientMapExtent.getId() != null && clientMapExtent.getId() != 0) {
            mapExtent = mapViewContextDao.findMapExtentById(clientMapExtent.getId());
            mapExtent.applyChangesFrom(clientMapExtent);
        } else {
            mapExtent = MapExtent.newMapExtent(clientMapExtent);
        }

        mapExtent = mapViewContextDao.saveOrUpdate(mapExtent);
        return mapExtent.asClientObject();
    }

    public MapMenuItem saveOrUpdate(MapMenuItem clientMapMenuItem)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        MapMenuItem menuItem;
        Long tempId = clientMapMenuItem.getId();

        if (tempId != null && tempId != 0) {
            menuItem = mapViewContextDao.findMapMenuItemById(tempId);
            menuItem.applyChangesFrom(clientMapMenuItem);
        } else {
            menuItem = MapMenuItem.newMapMenuItem(clientMapMenuItem);
        }
        menuItem = mapViewContextDao.saveOrUpdate(menuItem);
        return menuItem.asClientObject();
    }

    /**
     * Handle removing existing layers that may need to be removed from the map view
     * context. Remove them from the list first. Then find which usages match these
     * layers and remove them. Then match the available usage objects against the client
     * list of layers to accomplish the modifications.
     *
     * @param clientContext client MapViewContext that may need to have layers removed if they were
     *                      removed by the user.
     * @param clientLayers  map view context layers that exist in the client version of the map view
     *                      context for which a list of layers that may need to be deleted from the
     *                      persisted map view context.
     * @return the updated map view context, or null if it can no longer be found
     */
    protected MapViewContext replaceExistingLayers(MapViewContext clientContext, List<Layer> clientLayers) {
        // Nothing happens and null is returned when the id no longer matches a stored context.
        // updateExistingMapViewContext ignores this return value.
        MapViewContext context = mapViewContextDao.findById(clientContext.getId());
        if (context != null) {

            // Client layers are resolved to stored layers by id. Ids with no stored layer are
            // dropped silently, so those layers are removed from the context.
            List<Layer> layerList = basicFindLayersFor(clientLayers);

            // The usages returned here are only deleted after modifyLayerUsages has updated the
            // remaining usages. The context is saved after that deletion.
            List<LayerUsage> layerUsageDeleteList = context.replaceExistingLayersWith(layerList);

            modifyLayerUsages(clientContext, clientLayers, context);

            mapViewContextDao.deleteLayerUsages(layerUsageDeleteList);
            mapViewContextDao.saveOrUpdate(context);
            return context.asClientObject();
        } else {
            // TODO App needs to tell user that the context can no longer be found
            return null;
        }
    }

    /**
     * For each layer usage in the client object, find the matching layer usage in the
     * original and then change the original with the new values.
     *
     * @param clientContext Client version of the map view context
     * @param clientLayerList Client updated layer list of layers
     * @param context Map view context loaded from persistence to be updated to contain the client values
     */
    protected void modifyLayerUsages(MapViewContext clientContext, List<Layer> clientLayerList, MapViewContext context) {

        List<MapMenuItem> mapMenuItemList = mapViewContextDao.findAllMapMenuItems();

        List<LayerUsage> clientUsageList = new ArrayList<LayerUsage>();
        // retrieve the client usages for the client layers
        for (Layer clientLayer : clientLayerList) {
            // Client layers that have no usage in the client context are skipped. Their stored
            // usage keeps its current values.
            LayerUsage clientUsage = clientContext.getLayerUsageFor(clientLayer);
            if (clientUsage != null) {
                clientUsageList.add(clientUsage);
            }
        }

        for (LayerUsage clientUsage : clientUsageList) {
            // Stored usages are matched to client usages by title, not by id. Client usages whose
            // title is not found in the stored context are ignored.
            LayerUsage currentUsage = context.getLayerUsageForLayerTitled(clientUsage.getTitle());
            if (currentUsage != null) {
                currentUsage.applyChangesFrom(clientUsage);
                currentUsage.modifyMapMenuItemRelationship(mapMenuItemList, clientUsage);
            } // if ... currentUsage not null
        } // for ... clientUsageList
    }

    public void deleteGeoFormatType(Long id)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        if (id != null && id != 0) {
            GeoFormatType geoFormatType = mapViewContextDao.findGeoFormatTypeById(id);
            if (geoFormatType != null) {
                mapViewContextDao.delete(geoFormatType);
            }
        } // if ... id set
    }

    public void deleteGeoService(Long id)
            throws VaiUnauthorizedException {

        assertAdminPermitted();

        if (id != null && id != 0) {
            GeoService geoService = mapViewContextDao.findGeoServiceById(id);
            if (geoService != null) {
                mapViewContextDao.delete(geoService);
            }
        }  // if ... id set
    }

    public void deleteLayerType(Long id)
            throws VaiUnauthorizedException {
        assertAdminPermitted();

        if (id != null && id != 0) {
            LayerType layerType = mapViewContextDao.findLayerTypeById(id);
            if (layerType != null) {
                mapViewContextDao.delete(layerType);
            }
        } // if ... id set
    }

    public void deleteLayer(Long id)
            throws CannotDeleteException, VaiUnauthorizedException {
        assertAdminPermitted();

        if (id != null && id != 0) {

            // The usage check runs before the lookup. A layer still used by a context is refused
            // even if the delete would otherwise succeed.
            verifyLayerHasNoMapViewContexts(id);

            Layer layer = mapViewContextDao.findLayerById(id);
            if (layer != null) {
                mapViewContextDao.delete(layer);
            }
        } // if ... id set
    }

    public void deleteSRSDefinition(Long id)
            throws CannotDeleteException, VaiUnauthorizedException {

        assertAdminPermitted();

        if (id != null && id != 0) {
            verifySRSDefinitionHasNoRelationships(id);
            SRSDefinition srsDefinition = mapViewContextDao.findSRSDefinitionById(id);
            if (srsDefinition != null) {
                mapViewContextDao.delete(srsDefinition);
            }
        } // if ... id set
    }

    public void deleteMapMenuItem(Long id)
            throws VaiUnauthorizedException {
        assertAdminPermitted();

        if (id != null && id != 0) {
            MapMenuItem mapMenuItem = mapViewContextDao.findMapMenuItemById(id);
            if (mapMenuItem != null) {
                mapViewContextDao.delete(mapMenuItem);
            }
        }
    }

    public void deleteMapExtent(Long id)
            throws CannotDeleteException, VaiUnauthorizedException {

        assertAdminPermitted();

        if (id != null && id != 0) {
            verifyMapExtentHasNoRelationships(id);
            MapExtent mapExtent = mapViewContextDao.findMapExtentById(id);
            if (mapExtent != null) {
                mapViewContextDao.delete(mapExtent);
            }
        } // if ... id set
    }

    public GeoFormatType findGeoFormatType(Long id)
            throws VaiUnauthorizedException {

        assertReadPermitted();

        GeoFormatType geoFormatType = mapViewContextDao.findGeoFormatTypeById(id);
        return (geoFormatType == null) ? null : geoFormatType.asClientObject();
    }

    public GeoService findGeoService(Long id)
            throws VaiUnauthorizedException {

        assertReadPermitted();

        GeoService geoService = mapViewContextDao.findGeoServiceById(id);
        return (geoService == null) ? null : geoService.asClientObject();
    }

    public LayerType findLayerType(Long id)
            throws VaiUnauthorizedException {

        assertReadPermitted();

        LayerType layerType = mapViewContextDao.findLayerTypeById(id);
        return (layerType == null) ? null : layerType.asClientObject();
    }

    public Layer findLayer(Long id) throws VaiUnauthorizedException {

        assertReadPermitted();

        Layer layer = mapViewContextDao.findLayerById(id);
        return (layer == null) ? null : layer.asClientObject();
    }

    public SRSDefinition findSRSDefinition(Long id)
            throws VaiUnauthorizedException {

        assertReadPermitted();

        SRSDefinition srsDefinition = mapViewContextDao.findSRSDefinitionById(id);
        return (srsDefinition == null) ? null : srsDefinition.asClientObject();
    }

    public MapMenuItem findMapMenuItem(Long id)
            throws VaiUnauthorizedException {

        assertReadPermitted();

        MapMenuItem mapMenuItem = mapViewContextDao.findMapMenuItemById(id);
        return (mapMenuItem == null) ? null : mapMenuItem.asClientObject();
    }
}
